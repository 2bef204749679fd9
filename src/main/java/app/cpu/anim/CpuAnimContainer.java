/*
 * Builds an animation scene whose root layer is picked by the constructor's type: 1 cool-down, 2
 * scan, 3 plain. init installs that layer as the root, and onDetach takes it off the application
 * event bus.
 */
package app.cpu.anim;

import android.content.Context;

import app.anim.scene.AnimScene;
import app.anim.scene.LayerGroup;

import com.pelmezo.cleanmst.CleanApplication;

public class CpuAnimContainer extends AnimScene {
   public LayerGroup layer;

   @Override
   public void init() {
      this.setRootLayer(this.layer);
   }

   /**
    * The cool-down layer waits on the bus for its TaskState; a page left before it came drops it.
    */
   @Override
   public void onDetach() {
      CleanApplication.eventBus.unregister(this.layer);
   }

   public CpuAnimContainer(Context context, int type) {
      super(context);
      LayerGroup rootLayer;
      if(type != 1) {
         if(type != 2) {
            if(type != 3) {
               // Any other type returns here with layer still null.
               return;
            }

            rootLayer = new CpuPlainAnimView(this);
         } else {
            rootLayer = new CpuScanAnimView(this);
         }
      } else {
         rootLayer = new CpuCoolDownAnimView(this);
      }

      this.layer = rootLayer;
   }
}
