package com.dorrifen.desdemonaxl.logic;

public abstract class MoveTypes {

    /**
     * The direction codes are the contiguous values 120..127, so loops can run from
     * FIRST_DIRECTION to MAX_DIRECTION. They go round the compass, so adjacent codes are adjacent
     * directions, which isStable relies on. They do not overlap the face or empty codes.
     */
    public static final byte FIRST_DIRECTION = 120;
    public static final byte MAX_DIRECTION = 127;

    public static final byte DIRECTION_S = 120;
    public static final byte DIRECTION_SW = 121;
    public static final byte DIRECTION_W = 122;
    public static final byte DIRECTION_NW = 123;
    public static final byte DIRECTION_N = 124;
    public static final byte DIRECTION_NE = 125;
    public static final byte DIRECTION_E = 126;
    public static final byte DIRECTION_SE = 127;

    
    public static final byte EMPTY_HIGHLIGHT = 118;
    public static final byte EMPTY = 119;

    public static final byte WHITE_FACE = 0;
    public static final byte BLACK_FACE = 1;
    /**
     * The transitional faces keep the colour the stone is becoming: WHITE_2_BLACK_FACE counts as
     * white and BLACK_2_WHITE_FACE as black.
     */
    public static final byte WHITE_2_BLACK_FACE = 2;
    public static final byte BLACK_2_WHITE_FACE = 4;

    
    public static boolean isEmpty(int type) {
    	return (type == EMPTY || type == EMPTY_HIGHLIGHT);
    }

    public static boolean isUsed(int type) {
    	return (type != EMPTY && type != EMPTY_HIGHLIGHT);
    }

    public static boolean isBlack (int type) {
        return type == BLACK_FACE || type == BLACK_2_WHITE_FACE;
    }

    public static boolean isWhite (int type) {
        return type == WHITE_FACE || type == WHITE_2_BLACK_FACE;
    }

    /**
     * Any non-black value, including EMPTY or a direction code, maps to BLACK_FACE.
     */
    public static int getOpponentType (int sourceType) {
    	return (isBlack(sourceType) ?  MoveTypes.WHITE_FACE : MoveTypes.BLACK_FACE);
    }
    
    // Helper method to transform a MoveType to a MoveTypeFlip
    public static int getFlipTypeOf (int destinationType) {
    	int iFlipType = destinationType;

    	switch (destinationType) {
    		case MoveTypes.WHITE_FACE:
    			iFlipType = MoveTypes.WHITE_2_BLACK_FACE;
    			break;
    		case MoveTypes.BLACK_FACE:
    			iFlipType = MoveTypes.BLACK_2_WHITE_FACE;
    			break;

    		default:
    	}

    	return iFlipType;
    }

    public static int getTypeOfNodeWeight (int sourceType) {
    	// A negative weight maps to white; zero or a positive weight maps to black.
    	return (sourceType < 0 ? MoveTypes.WHITE_FACE : MoveTypes.BLACK_FACE); 
    }

    /**
     * Checks if two types of {@link Move}s can be considered as allies upon the application of Game Logic.
     * E.g.: color flip, move evaluation, etc.
     * {@link MoveTypes#BLACK_FACE} and {@link MoveTypes#BLACK_2_WHITE_FACE} are both considered 'allied'
     * {@link MoveTypes#WHITE_FACE} and {@link MoveTypes#WHITE_2_BLACK_FACE} are both considered 'allied'
     * @param type1
     * @param type2
     * @return <code>true</code> if the two pieces are can be considered 'allies' 
     */
    public static boolean areAllies (int type1, int type2) {
        return (isWhite(type1) && isWhite(type2)) || (isBlack(type1) && isBlack(type2));
    }

    /**
     * Empty cells and direction codes are neither allies nor opponents of anything.
     */
    public static boolean areOpponents (int type1, int type2) {
        return (isWhite(type1) && isBlack(type2)) || (isBlack(type1) && isWhite(type2));
    }

    public final static String toString(int iMoveTypeID) {
        String s;
        switch (iMoveTypeID) {
            case EMPTY: s = "--"; break;
            case EMPTY_HIGHLIGHT: s = "-!"; break;  // Highlighted empty position

            case WHITE_FACE: s = " w"; break;
            case BLACK_FACE: s = " b"; break;

            case WHITE_2_BLACK_FACE: s = "2w"; break;
            case BLACK_2_WHITE_FACE: s = "2b"; break;

            case DIRECTION_N: s = "=>N "; break;
            case DIRECTION_NE: s = "=>NE"; break;
            case DIRECTION_E: s = "=>E "; break;
            case DIRECTION_SE: s = "=>SE"; break;

            case DIRECTION_S: s = "=>S "; break;
            case DIRECTION_SW: s = "=>SW"; break;
            case DIRECTION_W: s = "=>W "; break;
            case DIRECTION_NW: s = "=>NW"; break;

            default: s = "??("+ iMoveTypeID +")";
        }
        
        return s;
    }

}
