/*
 * Receives LoadResult messages for finished thumbnail loads, stores each result in the owning
 * VideoAdapter's drawable cache, and refreshes the grid.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.kuaichuandashi22.R;

final class ImageLoadHandler extends Handler{
    private VideoAdapter adapter ;
    ImageLoadHandler(VideoAdapter gridAdapter)
    {
        this.adapter = gridAdapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        // msg.obj must be a LoadResult. A null bitmap is replaced by ft_grid_music_album, so a
        // failed load is cached as the default art and is not retried while its key lives.
        LoadResult result = (LoadResult)msg.obj;
        String key = result.key;
        Bitmap bitmap = result.bitmap;
        Drawable drawable;
        if (bitmap != null)
        {
        	drawable = new BitmapDrawable(bitmap);
        }
		else
			drawable = this.adapter.drawableManager.getDrawable(((Activity)this.adapter.activityRef.get()).getApplicationContext(),R.drawable.ft_grid_music_album);
        this.adapter.drawableCache.put(key, drawable);
        // Loaded: once the weak key is collected, the next bind loads the thumbnail again.
        this.adapter.loading.remove(key);
        // Rebinding the visible cells lets bindView find the new drawable in the cache.
        this.adapter.notifyDataSetChanged();
    }
}
