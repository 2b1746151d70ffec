// Stand-in for AndEngine's Entity (the real engine is not served by any registry): only what this project calls.
// Nothing is drawn; updates run update handlers, entity modifiers and children, unless ignore-update is set
// (the children-ignore-update switch skips the children alone).
package org.anddev.andengine.entity;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	protected float mX;
	protected float mY;
	protected boolean mVisible = true;
	protected boolean mIgnoreUpdate;
	protected boolean mChildrenVisible = true;
	protected boolean mChildrenIgnoreUpdate;
	protected int mZIndex;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mScaleCenterX, mScaleCenterY;
	protected IEntity mParent;
	/** Null until the first child is attached; changes to it are synchronized on the list itself. */
	protected ArrayList<IEntity> mChildren;
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() { return this.mX; }

	public float getY() { return this.mY; }

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setPosition(final IEntity pOther) {
		this.setPosition(pOther.getX(), pOther.getY());
	}

	public boolean isVisible() { return this.mVisible; }

	public void setVisible(final boolean pVisible) { this.mVisible = pVisible; }

	public boolean isIgnoreUpdate() { return this.mIgnoreUpdate; }

	public void setIgnoreUpdate(final boolean pIgnoreUpdate) { this.mIgnoreUpdate = pIgnoreUpdate; }

	public int getZIndex() { return this.mZIndex; }

	public void setZIndex(final int pZIndex) { this.mZIndex = pZIndex; }

	/** Nothing is drawn, so the alpha is not kept. */
	public void setAlpha(final float pAlpha) {
	}

	/** Nothing is drawn, so the colour is not kept. */
	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
	}

	public float getScaleX() { return this.mScaleX; }

	public float getScaleY() { return this.mScaleY; }

	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public float getScaleCenterX() { return this.mScaleCenterX; }

	public float getScaleCenterY() { return this.mScaleCenterY; }

	public void setScaleCenter(final float pX, final float pY) {
		this.mScaleCenterX = pX;
		this.mScaleCenterY = pY;
	}

	/** Nothing is rendered, so the blend function is not kept. */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	public IEntity getParent() { return this.mParent; }

	public void setParent(final IEntity pParent) { this.mParent = pParent; }

	public void attachChild(final IEntity pChild) {
		if (this.mChildren == null) {
			this.mChildren = new ArrayList<IEntity>();
		}
		synchronized (this.mChildren) {
			this.mChildren.add(pChild);
		}
		pChild.setParent(this);
	}

	public boolean detachChild(final IEntity pChild) {
		if (this.mChildren == null) {
			return false;
		}
		synchronized (this.mChildren) {
			if (!this.mChildren.remove(pChild)) {
				return false;
			}
		}
		pChild.setParent(null);
		return true;
	}

	public void detachChildren() {
		if (this.mChildren != null) {
			synchronized (this.mChildren) {
				for (final IEntity child : this.mChildren) {
					child.setParent(null);
				}
				this.mChildren.clear();
			}
		}
	}

	public boolean detachSelf() {
		return this.mParent != null && this.mParent.detachChild(this);
	}

	public int getChildCount() { return this.mChildren == null ? 0 : this.mChildren.size(); }

	public IEntity getChild(final int pIndex) { return this.mChildren.get(pIndex); }

	/** Sorts the children by z index; equal indices keep their order. */
	public void sortChildren() {
		if (this.mChildren != null) {
			ZIndexSorter.getInstance().sort(this.mChildren);
		}
	}

	/** The parent's own switch: the children's own flags stay as they are. Nothing is drawn, so it is only kept. */
	public void setChildrenVisible(final boolean pVisible) { this.mChildrenVisible = pVisible; }

	/** The parent's own switch: while it is set, the update skips the children; their own flags stay. */
	public void setChildrenIgnoreUpdate(final boolean pIgnoreUpdate) { this.mChildrenIgnoreUpdate = pIgnoreUpdate; }

	public void registerUpdateHandler(final IUpdateHandler pHandler) { this.mUpdateHandlers.add(pHandler); }

	public boolean unregisterUpdateHandler(final IUpdateHandler pHandler) {
		return this.mUpdateHandlers.remove(pHandler);
	}

	public void registerEntityModifier(final IEntityModifier pModifier) { this.mEntityModifiers.add(pModifier); }

	/** Scene coordinates to this entity's own: subtracts its position and every parent's. */
	public float[] convertSceneToLocalCoordinates(final float pSceneX, final float pSceneY) {
		float x = pSceneX;
		float y = pSceneY;
		for (IEntity e = this; e != null; e = e.getParent()) {
			x -= e.getX();
			y -= e.getY();
		}
		return new float[] { x, y };
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	/** Copies of the lists are walked, so handlers may (un)register themselves or others. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler handler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
			handler.onUpdate(pSecondsElapsed);
		}
		for (final IEntityModifier modifier : new ArrayList<IEntityModifier>(this.mEntityModifiers)) {
			modifier.onUpdate(pSecondsElapsed, this);
			if (modifier.isFinished()) {
				this.mEntityModifiers.remove(modifier);
			}
		}
		if (this.mChildren != null && !this.mChildrenIgnoreUpdate) {
			final ArrayList<IEntity> children;
			synchronized (this.mChildren) {
				children = new ArrayList<IEntity>(this.mChildren);
			}
			for (final IEntity child : children) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	public void onDraw(final GL10 pGL, final Camera pCamera) {
		if (this.mVisible) {
			this.onManagedDraw(pGL, pCamera);
		}
	}

	/** Nothing is rendered. */
	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
	}
}
