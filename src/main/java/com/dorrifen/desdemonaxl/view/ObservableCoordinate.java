/*
 * A mutable grid position that notifies its Observable observers whenever x or y actually changes.
 * Every mutator is synchronized and compares or bound-checks first, so a call that leaves the
 * value unchanged sends no notification.
 */
package com.dorrifen.desdemonaxl.view;

import java.util.Observable;

public class ObservableCoordinate extends Observable {
	private int x;
	private int y;
	
	public ObservableCoordinate(int iX, int iY)
	{
		x=iX;
		y=iY;
	}
	
	/**
	 * Copies only x and y; the new instance starts with no observers.
	 */
	public ObservableCoordinate(ObservableCoordinate otherC)
	{
		x=otherC.x;
		y=otherC.y;
	}
	
	public final synchronized int getX() 	{return x;}
	public final synchronized int getY() 	{return y;}
	
	public final synchronized void setX(int newX){
		if (x!=newX) {x=newX; setChanged();notifyObservers();}	
	}
	public final synchronized void setY(int newY){
		if (y!=newY) {y=newY;setChanged();notifyObservers();}
	}
	public final synchronized void setXY(int newX, int newY){
		if (x!=newX || y!=newY) {x=newX; y=newY;setChanged();notifyObservers();}
	}
	
	public final synchronized void reset(){
		if (x!=0 || y!=0){
			x=0; y=0; setChanged(); notifyObservers();
		}
	}
	
	/**
	 * Moves stay within 0 to limit-1: with iWidthLimit 8 and x 7, moveRight does nothing and
	 * notifies no one.
	 */
	public final synchronized void moveLeft(){ if (x>0){ x    -=1; setChanged(); notifyObservers(); } }
	public final synchronized void moveRight(int iWidthLimit){ if (x<iWidthLimit-1){ x    +=1; setChanged(); notifyObservers(); } }
	public final synchronized void moveUp(){   if (y>0){ y    -=1; setChanged(); notifyObservers(); } }
	public final synchronized void moveDown(int iHeightLimit) { if (y<iHeightLimit-1){ y +=1;  setChanged(); notifyObservers(); } }
	
	/**
	 * Overloads rather than overrides Object.equals, so it applies only when the argument's static
	 * type is ObservableCoordinate.
	 */
	public boolean equals(ObservableCoordinate otherC){
		return (x==otherC.x && y==otherC.y);
	}
	
	//Debug
	public String toDebugString() {
		return String.format("(%s,%s)", 
				x<0? "--": x,
				y<0? "--": y);
	}
	
	public static CharSequence toBoardString(int iX, int iY)
	{
		final char firstSLetter='A';
		// A negative coordinate gives (--); otherwise the column becomes a letter and the row is
		// 1-based, so (2,4) gives (C5).
		return (iX>=0 && iY>=0 ? String.format("(%S%s)", (char)(iX+firstSLetter), iY+1) : "(--)");
	}
	
	public CharSequence toBoardString()
	{
		return toBoardString(x,y);
	}
	
	@Override
	public String toString() {
		// Unlike toBoardString, both axes are 1-based numbers padded to width 2, so (2,4) prints
		// as ( 3, 5).
		return String.format("(%2s,%2s)", 
				x<0? "--": x+1,
				y<0? "--": y+1);
	}
}
