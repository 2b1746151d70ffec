/*
 * A Move with animation state, a starting frame index and a looping flag, which clone copies along
 * with position and type.
 */
package com.dorrifen.desdemonaxl.logic;

public class Piece extends Move {
    // Starting frame
    public int frameIndex = 0;

    // Looping animation boolean
    public boolean loopFrames = false;

    public Piece(int iX, int iY, int iType) {
        super(iX, iY, iType);
    }

    public Piece(Coordinate pos, int currentTurn) {
        super((pos != null ? pos.x : -1), (pos != null ? pos.y : -1), currentTurn);
    }

    /**
     * A null move yields (-1,-1) with type -1, which MoveTypes.toString prints as "??(-1)".
     */
    public Piece(Move move) {
        super((move != null ? move.x : -1), (move != null ? move.y : -1), (move != null ? move.type : -1));
    }

    public Coordinate getCoordinate() {
        return new Coordinate(x, y);
    }

    @Override
    public Piece clone() {
        // This constructor copies only position and type, so the animation fields are copied here.
        Piece result = new Piece(this);

        result.frameIndex = this.frameIndex;
        result.loopFrames = this.loopFrames;

        return result;
    }
    @Override
    public String toString() {
        return "[Piece: " + super.toString() + " fr:" + frameIndex + "]";
    }
}
