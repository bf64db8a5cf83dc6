// Stand-in for kotlin-android-extensions' kotlinx.android.synthetic.main.activity_picture_composition
// (the compiler plugin no longer runs): the views of that layout, read with findViewById.
package kotlinx.android.synthetic.main.activity_picture_composition

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.talleto.camera.galaxy.R

/**
 * Every read looks the view up again; the plugin cached found views per activity.
 */
val Activity.rl: RelativeLayout get() = findViewById(R.id.rl)!!
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)!!
val Activity.ly_title_top: LinearLayout get() = findViewById(R.id.ly_title_top)!!
val Activity.iv_picture: ImageView get() = findViewById(R.id.iv_picture)!!
val Activity.iv_composition: LottieAnimationView get() = findViewById(R.id.iv_composition)!!
val Activity.tv_composition_tip: TextView get() = findViewById(R.id.tv_composition_tip)!!
val Activity.ly_view_unlock_video: LinearLayout get() = findViewById(R.id.ly_view_unlock_video)!!
val Activity.fl_g_a_container: FrameLayout get() = findViewById(R.id.fl_g_a_container)!!
