// Stand-in for AndEngine's IEntity (the real engine is not served by any registry): only what this project calls.
package org.anddev.andengine.entity;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Declares only part of AndEngine's IEntity, which also has methods such as setColor and onDraw.
 */
public interface IEntity {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	void setPosition(IEntity pOther);

	boolean isVisible();

	void setVisible(boolean pVisible);

	boolean isIgnoreUpdate();

	void setIgnoreUpdate(boolean pIgnoreUpdate);

	int getZIndex();

	void setZIndex(int pZIndex);

	void setAlpha(float pAlpha);

	IEntity getParent();

	void setParent(IEntity pParent);

	void attachChild(IEntity pChild);

	boolean detachChild(IEntity pChild);

	void detachChildren();

	boolean detachSelf();

	int getChildCount();

	IEntity getChild(int pIndex);

	void registerUpdateHandler(IUpdateHandler pHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pHandler);

	void registerEntityModifier(IEntityModifier pModifier);

	void onUpdate(float pSecondsElapsed);
}
