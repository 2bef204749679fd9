/*
 * Runnable holding a scene and a cell row and column. run only reads the state layer's confetti
 * layer and changes nothing. It throws if owner.layer is null.
 */
package app.boost.done.effect;

public class ProgressTask implements Runnable {

  public final EffectScene owner;
  public final int cellRow,cellColumn;
  public ProgressTask (EffectScene owner,int cellRow,int cellColumn) {
    this.owner = owner;
    this.cellRow = cellRow;
    this.cellColumn = cellColumn;
  }
  
  @Override
  public void run () {
    StateLayer layer = owner.layer;
    ConfettiLayer confetti = layer.confetti;
  }
}
