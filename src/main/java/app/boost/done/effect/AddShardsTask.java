/*
 * Runnable that adds two particles to a confetti layer, both showing the given drawable. Each
 * particle is taken from the layer's pool, started inside the layer's width and height, appended
 * after the existing child layers, and tracked in the layer's shard list so that the layer's draw
 * can later remove it.
 */
package app.boost.done.effect;

import android.graphics.drawable.Drawable;

public class AddShardsTask implements Runnable {
    public final ConfettiLayer layer;
    public final Drawable drawable;

    public AddShardsTask (ConfettiLayer layer,Drawable drawable) {
      this.layer = layer;
      this.drawable = drawable;
    }

    @Override
    public void run () {
      //create shard using the same icon.
      int icon = 0;
      ParticleLayer shard = layer.shardPool.acquire();
      shard.setIconType(drawable , icon);
      shard.start(layer.random,layer.width,layer.height);
      layer.addLayer(shard, layer.getLayerCount());
      layer.shards.add(shard);
      //roll dice for shape of the second shard.
      icon = layer.random.nextInt(2)+1;
      shard = layer.shardPool.acquire();
      shard.setIconType(drawable,icon);
      shard.start(layer.random,layer.width,layer.height);
      layer.addLayer(shard, layer.getLayerCount());
      layer.shards.add(shard);
    }
  }
