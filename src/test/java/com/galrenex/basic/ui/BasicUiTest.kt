/*
 * Robolectric tests for the basic UI widgets. Each test builds a widget from a hand-made attribute
 * set or a bare context, drives it with clicks or setters, and checks the views, drawables and
 * listener calls that result. The helpers at the top find child views by id and read which
 * resource a drawable was loaded from, so icon checks compare resource ids rather than pixels. The
 * decoration test lays out a real RecyclerView inside an activity and measures the spacing each
 * item gets. The binding test only checks that generated bindings inflate and point at the right
 * views.
 */
package com.galrenex.basic.ui

import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrenex.basic.foundation.utils.QuecDrawableUtils
import com.galrenex.basic.ui.cardView.AnimationCardView
import com.galrenex.basic.ui.checkbox.QuecCustomCheckbox
import com.galrenex.basic.ui.databinding.*
import com.galrenex.basic.ui.smartrefresh.SmartItemDecoration
import com.galrenex.basic.ui.titlebar.QuecTitleBar
import com.galrenex.basic.ui.toast.QuecIconToast
import com.galrenex.basic.ui.views.QuecErrorView
import com.galrenex.ui.config.ConfigR
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BasicUiTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Generic over the expected view type, so callers pick it by annotation or context; the !!
     * makes a missing id fail the test at once instead of passing null on.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    /**
     * Robolectric's drawable shadow remembers the resource id the drawable was created from, which
     * lets icon assertions compare ids.
     */
    private fun iconOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun titleBarShowsAttributesAndSettersAndFiresListeners() {
        // Attribute values are given as strings and resolved like XML, so the "@mipmap/..."
        // entries become resource references.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.centerText, "Devices")
            .addAttribute(R.attr.leftIcon, "@mipmap/quec_basic_ui_toast_info")
            .addAttribute(R.attr.rightIcon1, "@mipmap/quec_basic_ui_toast_warn")
            .build()
        val bar = QuecTitleBar(app, attrs)
        assertEquals("Devices", bar.v<TextView>(R.id.centerText).text.toString())
        assertEquals(R.mipmap.quec_basic_ui_toast_info, iconOf(bar.v(R.id.leftIcon)))
        // With a left icon set through attributes, the left text stays hidden.
        assertEquals(View.GONE, bar.v<View>(R.id.leftText).visibility)
        var clicks = ""
        // Both listeners are registered through the chained setters that end in build(); each
        // click below appends its tag to clicks.
        bar.setBackListener { clicks += "back," }.setRightListener { clicks += "right," }.build()
        bar.v<View>(R.id.leftIcon).performClick()
        bar.v<View>(R.id.rightIcon1).performClick()
        // a right text hides the right icons; without a left icon the left text shows
        bar.setLeftIcon(0).setLeftText("Back").setRightText("Edit").build()
        assertEquals(View.GONE, bar.v<View>(R.id.rightIcon1).visibility)
        assertEquals("Back", bar.v<TextView>(R.id.leftText).text.toString())
        bar.v<View>(R.id.rightText).performClick()
        // The right text fires the same right listener as the icon, giving the order back, icon
        // right, text right.
        assertEquals("back,right,right,", clicks)
    }

    @Test
    fun iconToastsShowTextAndLevelIcon() {
        // Each lambda literal is a distinct key, so all four entries survive, and mapOf keeps
        // insertion order for the loop.
        val levels = mapOf<() -> Unit, Int>(
            { QuecIconToast.showInfo("info") } to R.mipmap.quec_basic_ui_toast_info,
            { QuecIconToast.showWarn("warn") } to R.mipmap.quec_basic_ui_toast_warn,
            { QuecIconToast.showError("error") } to R.mipmap.quec_basic_ui_toast_error,
            { QuecIconToast.showOtherError(android.R.string.ok) } to R.mipmap.quec_basic_ui_error_other
        )
        for ((show, icon) in levels) {
            show()
            // getLatestToast returns the most recently shown toast; its custom view holds the icon
            // and message.
            val view = ShadowToast.getLatestToast().view!!
            assertEquals(icon, iconOf(view.v(R.id.ivIcon)))
        }
        QuecIconToast.showError("failed")
        assertEquals("failed", ShadowToast.getLatestToast().view!!.v<TextView>(R.id.message).text.toString())
        QuecIconToast.showVertical("saved")
        val vertical = ShadowToast.getLatestToast().view!!
        assertEquals("saved", vertical.v<TextView>(R.id.message).text.toString())
        // findViewById is used directly here because v would throw on the missing icon view.
        assertNull(vertical.findViewById<View>(R.id.ivIcon))
    }

    @Test
    fun errorViewShowsTipsAndReloadsOnTap() {
        val errorView = QuecErrorView(app)
        errorView.setErrorMainTip("No network")
        errorView.setErrorSecondTip("Tap to retry")
        errorView.setErrorIcon(R.mipmap.quec_basic_ui_error_other)
        assertEquals("No network", errorView.v<TextView>(R.id.tv_error_main_tip).text.toString())
        assertEquals("Tap to retry", errorView.v<TextView>(R.id.tv_error_second_tip).text.toString())
        var reloads = 0
        // This click comes before any listener is set, so it must not be counted; the expected 1
        // proves only the later click reloaded.
        errorView.performClick()
        errorView.setOnErrorViewListener { reloads++ }
        errorView.performClick()
        assertEquals(1, reloads)
    }

    @Test
    fun checkboxTogglesOnTapAndTellsItsListener() {
        // An empty attribute set makes the checkbox use its defaults, which start unchecked.
        val box = QuecCustomCheckbox(app, Robolectric.buildAttributeSet().build())
        val seen = mutableListOf<Boolean>()
        box.setOnCheckedChangeListener(object : QuecCustomCheckbox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkbox: QuecCustomCheckbox?, checked: Boolean) { seen += checked }
        })
        // A plain click listener is installed as well; the assertions below show a tap still
        // toggles the box.
        box.setOnClickListener { }
        assertFalse(box.isChecked)
        box.performClick()
        assertTrue(box.isChecked)
        // After the first tap the background comes from the checked drawable and the listener has
        // seen true.
        assertEquals(R.drawable.quec_basic_ui_cb_on, shadowOf(box.background).createdFromResId)
        // The box is already checked, and seen ends as [true, false], so this assignment adds no
        // callback.
        box.isChecked = true
        box.performClick()
        assertEquals(listOf(true, false), seen)
        // The unchecked state uses a mipmap, not a drawable, so the resource type differs from the
        // checked one.
        assertEquals(R.mipmap.quec_basic_ui_cb_off, shadowOf(box.background).createdFromResId)
    }

    @Test
    fun cardViewSweepsOnClickWithItsColour() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.enableAnimation, "true")
            .addAttribute(R.attr.animateColor, "#FF00FF00")
            .build()
        val card = AnimationCardView(app, attrs)
        // The attribute colour is used unchanged; 0xFF00FF00 is a Long literal, so toInt() gives
        // the signed ARGB int the paint holds.
        assertEquals(0xFF00FF00.toInt(), card.paint.color)
        card.performClick()
        // Advancing the main looper 400 ms lets the sweep animation run to its end value.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        assertEquals(1f, card.start)
        val plain = AnimationCardView(app)
        plain.performClick()
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        // Without enableAnimation a click leaves start at 0; the default colour is M1 at 8% alpha.
        assertEquals(0f, plain.start)
        assertEquals(QuecDrawableUtils.getColorWithAlpha(0.08f, app.getColor(ConfigR.color.M1)), plain.paint.color)
    }

    @Test
    fun drawablesComeFromM1AndB5() {
        val m1 = app.getColor(ConfigR.color.M1)
        val b5 = app.getColor(ConfigR.color.B5)
        val bubble = QuecDrawableUtils.getBubbleDrawable() as GradientDrawable
        // Masking with 0xFFFFFF drops the original alpha: M1 gets alpha 102 (0.4 × 255) and B5
        // alpha 0.
        assertArrayEquals(intArrayOf((102 shl 24) or (m1 and 0xFFFFFF), b5 and 0xFFFFFF), bubble.colors)
        val gradient = QuecDrawableUtils.getGradientDrawable(m1, 1f, b5, 0.5f) as GradientDrawable
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, gradient.orientation)
        // An alpha factor of 1 leaves M1 as it is, while 0.5 gives alpha 127, that is 255 × 0.5
        // truncated.
        assertArrayEquals(intArrayOf(m1, (127 shl 24) or (b5 and 0xFFFFFF)), gradient.colors)
    }

    /**
     * Builds a 600×600 list of 30×30 items with a 10 dp SmartItemDecoration and returns, per
     * child, a rect whose width and height are the total horizontal and vertical insets the
     * decoration added.
     */
    private fun offsets(manager: RecyclerView.LayoutManager, count: Int): List<Rect> {
        // A set-up activity gives the list a window to be attached to before layout.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = manager
        list.addItemDecoration(SmartItemDecoration(activity, 10))
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(30, 30) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = count
        }
        activity.setContentView(FrameLayout(activity).apply { addView(list, 600, 600) })
        // Measuring and laying out by hand with exact specs places the children at once, without
        // waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 600, 600)
        // Decorated bounds include the decoration insets; subtracting the 30 px item size leaves
        // only the insets.
        return (0 until list.childCount).map { Rect().also { r -> list.getDecoratedBoundsWithMargins(list.getChildAt(it), r) } }
            .map { Rect(0, 0, it.width() - 30, it.height() - 30) }
    }

    @Test
    fun itemDecorationSpacesLinearAndGridItems() {
        // The test computes the gap as the decoration's dp value times density, truncated; at
        // density 1 it is 10 px.
        val gap = (10 * app.resources.displayMetrics.density).toInt()
        // a vertical list: a gap below every item but the last
        assertEquals(listOf(gap, gap, 0), offsets(LinearLayoutManager(app), 3).map { it.height() })
        // a 3-column grid: the gap is split evenly between columns, none under the last row
        val grid = offsets(GridLayoutManager(app, 3), 6)
        // Integer division splits the gap evenly across three columns: with a gap of 10, each item
        // gets 10 × 2 / 3 = 6 px of horizontal insets.
        assertEquals(List(6) { gap * 2 / 3 }, grid.map { it.width() })
        // Six items in three columns make two rows; only the first row gets a gap below.
        assertEquals(listOf(gap, gap, gap, 0, 0, 0), grid.map { it.height() })
    }

    @Test
    fun bindingsInflateTheirLayouts() {
        val inflater = LayoutInflater.from(app)
        val dialog = QuecBasicUiDialogBinding.inflate(inflater)
        // assertSame checks that the binding field is the very view found by id, not just a view
        // of the same type.
        assertSame(dialog.root.v<View>(R.id.yes), dialog.yes)
        assertNotNull(dialog.message); assertNotNull(dialog.no); assertNotNull(dialog.title); assertNotNull(dialog.viewLine)
        val pop = QuecBasicUiEditTextPopBinding.inflate(inflater)
        assertSame(pop.root.v<View>(R.id.edit_content), pop.editContent)
        assertNotNull(pop.tvCancel); assertNotNull(pop.tvSure); assertNotNull(pop.tvTitle)
        val error = QuecBasicUiLayoutErrorViewBinding.inflate(inflater)
        // The error layout's root view is itself the clErrorView field.
        assertSame(error.root, error.clErrorView)
        assertNotNull(error.ivErrorIcon); assertNotNull(error.tvErrorMainTip); assertNotNull(error.tvErrorSecondTip)
        val titleBar = QuecBasicUiLayoutTitlebarBinding.inflate(inflater)
        assertSame(titleBar.root.v<View>(R.id.rightIcon3), titleBar.rightIcon3)
        assertNotNull(QuecBasicUiCustomCheckBoxBinding.inflate(inflater).root)
    }
}
