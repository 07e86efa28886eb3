/*
 * Routes View clicks to one of seven behaviours chosen by the type given at construction, casting
 * owner to whatever that type expects, so owner and type must match or the cast throws
 * ClassCastException on the first click. Type 0 recolours the category labels and filters the main
 * list, and 1 edits the track override map of a TrackSelectionView. Types 2 and 3 call into j_2
 * and k_2 owners, 4 forwards dialog button messages, and 5 delegates to a ClickHandler. Any other
 * value collapses a Toolbar's action view.
 */
package app.actions

import android.os.Message
import android.view.View
import android.widget.Checkable
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import click.ClickHandler
import trackui.TrackSelectionView
import com.google.android.material.datepicker.j_2
import com.google.android.material.datepicker.k_2
import com.dalroza.aosdown.MainActivity
import com.dalroza.aosdown.R
import dialog.ButtonController
import com.google.common.collect.ImmutableList as ListFactory
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride as TrackOverride
import trackui.TrackTag

class ClickDispatcher(val owner: Any, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val activity = owner as MainActivity
                // Every category label is first reset to this color resource, so only the clicked
                // one keeps the highlight set below.
                val defColor = 2131100327
                
                activity.cateAllView.setTextColor(activity.getColor(defColor))
                activity.cateMovieView.setTextColor(activity.getColor(defColor))
                activity.cateDramaView.setTextColor(activity.getColor(defColor))
                activity.cateVideoView.setTextColor(activity.getColor(defColor))
                activity.cateAniView.setTextColor(activity.getColor(defColor))
                activity.cateKidView.setTextColor(activity.getColor(defColor))
                
                // The etc label resolves the same color resource through getActivityContext()
                // rather than through the activity itself.
                activity.cateEtcView.setTextColor(activity.getActivityContext().getColor(defColor))
                
                // v must be a TextView; its text is used both as the label to highlight and as the
                // filter value.
                val clickedView = v as TextView
                val filterText = clickedView.text.toString()
                
                clickedView.setTextColor(activity.getColor(2131099698))
                
                // the clicked category's text becomes the list filter
                activity.listAdapter.filterType = filterText
                // Runs after filterType is assigned, so task 29 sees the new filter; onClick is
                // called on the UI thread, where runOnUiThread runs the task at once.
                activity.runOnUiThread(MainUiTask(activity, 29))
            }
            1 -> {
                val trackSelectionView = owner as TrackSelectionView
                val disableView = trackSelectionView.m
                val overrides = trackSelectionView.q
                
                // Identity checks against the views m and n both empty overrides, differing only
                // in the value written to v; any other view is treated as a track row.
                if (v === disableView) {
                    trackSelectionView.v = true
                    overrides.clear()
                } else if (v === trackSelectionView.n) {
                    trackSelectionView.v = false
                    overrides.clear()
                } else {
                    trackSelectionView.v = false
                    // Track rows carry a TrackTag giving the track group and the index of the
                    // track within it.
                    val tag = v.tag as TrackTag
                    val trackGroup = tag.group.mediaTrackGroup
                    val override = overrides[trackGroup]
                    val trackIndex = tag.trackIndex
                    
                    if (override == null) {
                        // When s is false, adding an override for a new group first drops the
                        // overrides of all other groups, so at most one group holds an override.
                        if (!trackSelectionView.s && overrides.size > 0) {
                            overrides.clear()
                        }
                        overrides[trackGroup] = TrackOverride(trackGroup, ListFactory.of(trackIndex))
                    } else {
                        val overrideTracks = ArrayList(override.trackIndices)
                        // A checked row leads toward removing the track from the override, an
                        // unchecked one toward adding it.
                        val isEnabled = (v as CheckedTextView).isChecked
                        
                        val isTrackGroupListSelectable = trackSelectionView.r && tag.group.isAdaptiveSupported
                        val needsAdd = !isEnabled
                        // Removal needs either multi-selection in the group (r and adaptive
                        // support) or s true with p holding more than one entry; a checked row
                        // meeting neither condition leaves overrides unchanged.
                        val needsRemove = isEnabled && (isTrackGroupListSelectable || (trackSelectionView.s && trackSelectionView.p.size > 1))
                        
                        if (needsRemove) {
                            overrideTracks.remove(trackIndex)
                            // Example: with override [0, 2], clicking checked track 2 leaves [0];
                            // clicking 0 next empties the list, and the group's entry is removed
                            // rather than stored empty.
                            if (overrideTracks.isEmpty()) {
                                overrides.remove(trackGroup)
                            } else {
                                overrides[trackGroup] = TrackOverride(trackGroup, overrideTracks)
                            }
                        } else if (needsAdd) {
                            // An unchecked row is appended when multi-selection applies, so [0]
                            // becomes [0, 1]; otherwise the group's override is replaced by this
                            // track alone.
                            if (isTrackGroupListSelectable) {
                                overrideTracks.add(trackIndex)
                                overrides[trackGroup] = TrackOverride(trackGroup, overrideTracks)
                            } else {
                                overrides[trackGroup] = TrackOverride(trackGroup, ListFactory.of(trackIndex))
                            }
                        }
                    }
                }
                // a() is called after every branch of this case, including both paths that clear
                // overrides.
                trackSelectionView.a()
            }
            2 -> {
                val dialog = owner as j_2
                val displayMode = dialog.f0
                // f0 equal to 2 leads to D(1) and f0 equal to 1 to D(2); any other value of f0
                // makes the click do nothing.
                if (displayMode == 2) {
                    dialog.D(1)
                } else if (displayMode == 1) {
                    dialog.D(2)
                }
            }
            3 -> {
                val picker = owner as k_2
                val toggleBtn = picker.G0
                // D() runs before G0, cast to Checkable, is toggled.
                picker.D()
                (toggleBtn as Checkable).toggle()
            }
            4 -> {
                val alertDialog = owner as ButtonController
                // Message.obtain copies the stored message, so each button's template stays
                // reusable for later clicks; a button without a message, or an unmatched view,
                // sends nothing here.
                val m: Message? = when {
                    v === alertDialog.firstButton && alertDialog.firstButtonMessage != null -> Message.obtain(alertDialog.firstButtonMessage)
                    v === alertDialog.secondButton && alertDialog.secondButtonMessage != null -> Message.obtain(alertDialog.secondButtonMessage)
                    v === alertDialog.thirdButton && alertDialog.thirdButtonMessage != null -> Message.obtain(alertDialog.thirdButtonMessage)
                    else -> null
                }
                if (m != null) {
                    m.sendToTarget()
                }
                // Sent on every click of this case, even when no button message matched, with what
                // set to 1 and the dialog as obj.
                val vh = alertDialog.handler.obtainMessage(1, alertDialog.dialog)
                vh.sendToTarget()
            }
            5 -> {
                (owner as ClickHandler).handleClick()
            }
            else -> {
                (owner as Toolbar).collapseActionView()
            }
        }
    }
}
