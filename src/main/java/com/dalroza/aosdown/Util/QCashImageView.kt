/*
 * Shows an image file decoded from a path, handing the decode and display to the UI thread through
 * the Activity taken from the view's context.
 */
package com.dalroza.aosdown.Util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView

@SuppressLint("AppCompatCustomView")
class QCashImageView(ctx:Context, set: AttributeSet?):ImageView(ctx, set, 0,0)
{
    var m_cachedir:String
    var m_activity:Activity
    init
    {
        m_cachedir = ctx.cacheDir.absolutePath;
        // Construction throws unless the context is an Activity.
        m_activity = context as Activity
    }

	public fun setImage(path:String)
    {
        // Image views may only be touched on the UI thread
        m_activity.runOnUiThread { setImageBitmap(BitmapFactory.decodeFile(path)) }
    }
}
