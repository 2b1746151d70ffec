/*
 * Holds a mutable board position as public x and y, with a compact byte form and display strings;
 * a negative axis means no position and prints as dashes.
 */
package com.dorrifen.desdemonaxl.logic;

public class Coordinate {

    public int x;
    public int y;

    public Coordinate(int iX, int iY) {
        x = iX;
        y = iY;
    }

    public Coordinate(Coordinate otherC) {
        x = otherC.x;
        y = otherC.y;
    }

    public boolean equals(Coordinate otherC) {
        return x == otherC.x && y == otherC.y;
    }

    /**
     * Each axis is cast to a byte, so values outside -128..127 wrap; decodeFromFlattenedArray
     * reads the same two bytes back in order.
     */
    public byte[] flatten() {
        return new byte[] {(byte)x, (byte)y};
    }

    public void decodeFromFlattenedArray(byte[] rawArray) {
        x = rawArray[0];
        y = rawArray[1];
    }

    /**
     * Translates x,y coordinates to Desdemona notation for displaying positions on board.
     * E.g.: (3,2) becomes (D3)
     * @param iX
     * @param iY
     * @return
     */
    public static CharSequence toBoardString(int iX, int iY) {
        // A negative axis yields "(--)"; otherwise the column becomes a letter counted from 'A'
        // and the row is one-based, so (3,2) gives "(D3)".
        return (iX < 0 || iY < 0)
                ? "(--)"
                : String.format("(%S%s)", (char)(iX + 'A'), iY + 1);
    }

    public CharSequence toBoardString() {
        return toBoardString(x, y);
    }

    public String toDebugString() {
        return String.format("(%s,%s)",
                (x < 0 ? "--" : x), (y < 0 ? "--" : y));
    }

    @Override
    public String toString() {
        return String.format("(%2s,%2s)",
                (x < 0 ? "--" : x + 1), (y < 0 ? "--" : y + 1));
    }

}
