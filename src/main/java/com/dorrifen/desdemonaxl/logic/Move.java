/*
 * A Coordinate that also carries a MoveTypes piece type; a null position becomes (-1,-1), the same
 * position used for a pass move.
 */
package com.dorrifen.desdemonaxl.logic;

public class Move extends Coordinate {
    public int type;

    public Move(int iX, int iY, int iType) {
        super (iX, iY);
        type = iType;
    }

    public Move(Coordinate pos, int iType) {
        super((pos != null ? pos.x : -1), (pos != null ? pos.y : -1));
        type = iType;
    }

    public boolean equals(Move otherM) {
        return (x == otherM.x && y == otherM.y && type == otherM.type);
    }

    @Override
    public byte[] flatten() {
        // Three bytes in x, y, type order; decodeFromFlattenedArray reads them back in that same
        // order.
        return new byte[] {(byte)x, (byte)y, (byte)type};
    }

    @Override
    public void decodeFromFlattenedArray(byte[] rawArray) {
        x = rawArray[0];
        y = rawArray[1];
        type = rawArray[2];
    }

    public CharSequence getCoordinateString() {
        return super.toBoardString();
    }

    @Override
    public String toString() {
        // Prints zero-based coordinates, unlike Coordinate.toString.
        return String.format ("(%2s,%2s:%s)", x, y, MoveTypes.toString(type));
    }

}
