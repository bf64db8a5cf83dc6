// Stand-in for kotlin-android-extensions' kotlinx.android.synthetic.main.activity_change_hair (the
// compiler plugin no longer runs): the views of layout activity_change_hair, read with findViewById.
package kotlinx.android.synthetic.main.activity_change_hair

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talleto.camera.galaxy.R

/**
 * Each read runs findViewById again, whereas the kotlin-android-extensions plugin keeps found
 * views in a per-activity cache.
 */
val Activity.rl: RelativeLayout get() = findViewById(R.id.rl)!!
val Activity.iv_close: ImageView get() = findViewById(R.id.iv_close)!!
val Activity.tv_complte: TextView get() = findViewById(R.id.tv_complte)!!
val Activity.iv_change_hair_activity: ImageView get() = findViewById(R.id.iv_change_hair_activity)!!
val Activity.fl_now: FrameLayout get() = findViewById(R.id.fl_now)!!
val Activity.fl_hair1: FrameLayout get() = findViewById(R.id.fl_hair1)!!
val Activity.fl_hair2: FrameLayout get() = findViewById(R.id.fl_hair2)!!
val Activity.fl_hair3: FrameLayout get() = findViewById(R.id.fl_hair3)!!
val Activity.fl_hair4: FrameLayout get() = findViewById(R.id.fl_hair4)!!
val Activity.iv_video2: ImageView get() = findViewById(R.id.iv_video2)!!
val Activity.iv_video3: ImageView get() = findViewById(R.id.iv_video3)!!
val Activity.iv_video4: ImageView get() = findViewById(R.id.iv_video4)!!
val Activity.rl_save: RelativeLayout get() = findViewById(R.id.rl_save)!!
val Activity.tv_save: TextView get() = findViewById(R.id.tv_save)!!
val Activity.ly_complte: LinearLayout get() = findViewById(R.id.ly_complte)!!
val Activity.ll_wx: LinearLayout get() = findViewById(R.id.ll_wx)!!
val Activity.ll_wx_pyq: LinearLayout get() = findViewById(R.id.ll_wx_pyq)!!
