/*
 * Scene whose init creates a FreedTextLayer as its root and keeps it in text for
 * StartTextAnimationTask. Nothing happens on detach.
 */
package app.boost.done.effect;

import android.content.Context;

import app.anim.scene.AnimScene;

public class TextScene extends AnimScene {

  public FreedTextLayer text;

  public TextScene (Context context) {
    super(context);
  }

  @Override
  public void init () {
    text = new FreedTextLayer(this);
    setRootLayer(text);
  }

  @Override
  public void onDetach () {

  }
  
}
