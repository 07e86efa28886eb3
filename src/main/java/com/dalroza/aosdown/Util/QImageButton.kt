/*
 * Image-based button that swaps among normal, pressed, disabled and optional frame-animation
 * drawables given as resource ids, and sizes itself from its height. The id fields default to 0,
 * so callers set them before turning on m_useTouch or calling setDisabled or setDrawableAnimation.
 * The animating flag records the animation state, so a repeated start or stop call returns early.
 */
package com.dalroza.aosdown.Util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class QImageButton(context: Context?, set: AttributeSet?):AppCompatImageView(context!!, set, 0)
{
	var m_img_normal:Int = 0
	var m_img_down:Int = 0
	var m_img_disable:Int = 0
	var m_text:String? = null
	private var animationDrawable:AnimationDrawable? = null
	@JvmField
	var animating:Boolean = false
	var m_ratio:Float = 1f
	var m_useReScale:Boolean = true
	var m_img_animation:Int = -1
	var m_useTouch:Boolean = false
	var m_isDisabled:Boolean = false

	init {
		scaleType = ScaleType.CENTER_INSIDE
		setBackgroundColor(Color.TRANSPARENT)

		// Shows the pressed image while the button is held down
		setOnTouchListener { _, event ->
			if (m_useTouch && !m_isDisabled)
			{
				when (event.action)
				{
					MotionEvent.ACTION_DOWN -> setImageResource(m_img_down)
					MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setImageResource(m_img_normal)
				}
			}
			// Returning false leaves the event unconsumed, so click listeners still fire.
			false
		}
	}

	fun setDisabled(disabled:Boolean)
	{
		m_isDisabled = disabled

		if(disabled)
		{
			setImageResource(m_img_disable)
			isEnabled = false
		}
		else
		{
			setImageResource(m_img_normal)
			isEnabled = true
		}
	}

    override fun onMeasure(widthMeasureSpec: Int, heightSpec: Int) {
        if (!m_useReScale) {
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightSpec)
            )

            return
        }

        val h = MeasureSpec.getSize(heightSpec)
        // Width follows height: a height spec of 100 with m_ratio 1.5 measures 150 wide, and the
        // width spec is ignored.
        val w = (h * m_ratio).toInt()

        setMeasuredDimension(w, h)
    }

	public fun setDrawableAnimation(x:Boolean)
	{
		if(x == animating)
			return


		// With no animation resource set, the call is ignored and animating stays unchanged.
		if(m_img_animation == -1)
			return

		animating = x

		if(x)
		{
			setImageResource(m_img_animation)
			if (animationDrawable == null)
			{
				// The animation resource must be an animation-list, or this cast throws.
				animationDrawable = getDrawable() as AnimationDrawable
			}

			animationDrawable!!.start()
		}
		else
		{
			animationDrawable!!.stop()
			animationDrawable = null

			setImageResource(m_img_normal)
		}
	}
}
