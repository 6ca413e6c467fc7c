/*
 * Provides shared UI and app-wide helpers. They convert weights between kilograms and pounds
 * according to the weight setting, load, tint and round drawables and bitmaps, walk view trees to
 * attach drawables or touch listeners, read and write preferences scoped to the logged-in account,
 * and log device and location events. Most helpers read state from TelteTecApplication.instance or
 * a passed application, so they can only run once the application exists. The scoped preference
 * getters and setters both build their keys with scopedKey, so a value saved under one account is
 * read back only for the same account id. buildAvatarCache chains drawableToBitmap, scaleBitmap
 * and roundBitmap to produce one avatar per account.
 */
package com.teltetec.mobapp.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import androidx.annotation.StyleRes

import androidx.appcompat.content.res.AppCompatResources

import com.teltetec.mobapp.BuildConfig
import com.teltetec.mobapp.TelteTecApplication
import com.teltetec.mobapp.db.EventLogger
import com.teltetec.mobapp.db.MILLIS_PER_DAY
import com.teltetec.mobapp.DateUtils
import com.teltetec.mobapp.PrefsHelper
import com.teltetec.mobapp.R
import com.teltetec.mobapp.db.formatSqlDateTimeMillis
import com.teltetec.mobapp.model.Account
import com.teltetec.mobapp.model.InhabitantType
import com.teltetec.mobapp.model.Settings2
import com.teltetec.pigs.sync.entities.ScaleEvent

import java.util.Date
import java.util.Locale

import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sqrt

/**
 * Holds no state of its own; every helper lives in the companion object, so callers use
 * UiUtils.name without creating an instance.
 */
class UiUtils {

    /**
     * Restartable countdown timer that runs [execute] when it finishes
     */
    class RestartableTimer(private val duration: Long, execute: () -> Unit) {
        /**
         * Built once in the constructor and reused by every restart. It ticks every 50 ms but
         * onTick is empty, so only onFinish has an effect.
         */
        private val timer: CountDownTimer =
            object : CountDownTimer(duration, 50) {
                override fun onFinish() {
                    execute()
                }

                override fun onTick(millisUntilFinished: Long) {
                }
            }

        /**
         * Returns the configured total duration, not the time still remaining.
         */
        fun durationMillis(): Long = duration

        /**
         * Nothing starts the countdown in the constructor, so restart is also how the first
         * countdown begins.
         */
        fun restart() {
            // A pending countdown is cancelled before starting again, so only one countdown leads
            // to execute.
            timer.cancel()
            timer.start()
        }
    }


    companion object {
        const val KG_PER_POUND = 0.45359237         // 1 lb = 0.45359237 kg
        /**
         * Used as the default radius of roundCorners and by roundBitmap. It applies in the
         * bitmap's own pixels and is not multiplied by screen density.
         */
        private val CORNER_RADIUS = 8.0f           // rounded corners in pixels NOT DP !

        /**
         * Returns true only when both the manufacturer and the model strings match exactly. The
         * comparison is case-sensitive.
         */
        fun isHoneywellCK65(): Boolean = Build.MANUFACTURER == "Honeywell" && Build.MODEL == "CK65"

        /**
         * Returns true as soon as any network reported by the connectivity service is connected.
         * An empty list gives false.
         */
        fun isNetworkConnected(ctx: Context): Boolean {
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return cm.allNetworkInfo.any { it.isConnected }
        }

        /**
         * A null string gives false. An empty string gives true because all over no characters is
         * true. For example, "000" gives true and "010" gives false.
         */
        fun isAllZeros(str: String?) = str?.all { it == '0' } ?: false

        /**
         * Scales by the screen density and truncates toward zero. For example, 10 dp at density
         * 1.5 gives 15 px, and 3 dp at density 1.5 gives 4.5, which truncates to 4.
         */
        fun dpToPx(application: TelteTecApplication, dp: Int) = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            application.resources.displayMetrics
        ).toInt()

        /**
         * From API 33 an export flag must be passed. global chooses exported so broadcasts from
         * outside the app can arrive, and the default is not exported. On older versions global is
         * ignored.
         */
        fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, global: Boolean = false) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                context.registerReceiver(receiver, filter, if (global) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
            else
                context.registerReceiver(receiver, filter)
        }

        /**
         * Walks the view tree depth first. Each ImageView may be reloaded from its vector resource
         * or from a string tag, and views of any other kind are left untouched.
         */
        fun setDrawablesFromTags(root: ViewGroup, formActivity: Activity) {
            for (i in 0 until root.childCount) {
                val child = root.getChildAt(i)
                if (child is ViewGroup) {
                    // Recurse into grouped views
                    setDrawablesFromTags(child, formActivity)
                } else if (child is ImageView) {
                    val imgView = child
                    // Vector ("v_") drawables already assigned are reloaded through the compat loader
                    val drawableId = imageResourceId(imgView)
                    // imageResourceId returns 0 when the view was not set from a resource or the
                    // reflective read failed. Such views skip the vector check and go on to tag
                    // handling.
                    if (drawableId > 0) {
                        val resourceName = formActivity.resources.getResourceEntryName(drawableId)
                        if (resourceName.startsWith("v_")) {
                            imgView.setImageDrawable(
                                AppCompatResources.getDrawable(
                                    formActivity,
                                    drawableId
                                )
                            )
                            // Skips tag handling, so a vector image already assigned takes
                            // precedence over any tag.
                            continue
                        }
                    }

                    // If the drawableRes tag has been set assign drawable for it
                    val drawableTag = imgView.tag
                    // Only string tags beginning with "res/drawable" are used. Views with other
                    // tags or no tag keep their current image.
                    if (drawableTag !is String || !drawableTag
                            .startsWith("res/drawable")
                    ) {
                        continue
                    }
                    // The tag "res/drawable/icon_ok.xml" yields the name "icon_ok", which is then
                    // looked up as a drawable in the app's own package.
                    imgView.setImageDrawable(
                        AppCompatResources.getDrawable(
                            formActivity,
                            formActivity.resources.getIdentifier(
                                drawableNameFromTag(drawableTag),
                                "drawable",
                                formActivity.packageName
                            )
                        )
                    )

                }
            }
        }

        /**
         * Takes the text between the last slash and the last dot, so "res/drawable/ic_a.png" gives
         * "ic_a". The text must have a dot after its last slash; otherwise substring gets an end
         * before its start and throws.
         */
        private fun drawableNameFromTag(text: String): String {
            val lastSlash = text.lastIndexOf("/")
            val dot = text.lastIndexOf(".")
            return text.substring(lastSlash + 1, dot)
        }

        /**
         * Resolves the drawable with the application theme so theme attributes inside it apply.
         * The !! turns a null result into an exception.
         */
        fun loadDrawable(app: TelteTecApplication, drawableId: Int): Drawable {
            val drawable = ResourcesCompat.getDrawable(
                app.resources,
                drawableId,
                app.theme
            )!!
            // clear color filter (just in case)
            drawable.colorFilter = null
            return drawable
        }

        /**
         * Clears the filter on all four compound drawable slots; empty slots are skipped.
         */
        fun clearButtonTints(b: Button) {
            for (drawable in b.compoundDrawables) {
                drawable?.colorFilter = null
            }
        }

        /**
         * Touches only index 0, the start or left drawable of each button. Null buttons and empty
         * slots are skipped.
         */
        fun clearFirstDrawableTints(vararg buttons: Button?) {
            for (view in buttons) {
                view?.compoundDrawables?.get(0)?.colorFilter = null
            }
        }

        /**
         * Multiplies, rounds with roundToLong, then divides back. With 2.346 and 2 decimals the
         * coefficient is 100, giving 234.6, then 235, then 2.35. A negative decimals value fails
         * require with IllegalArgumentException.
         */
        fun roundToDecimals(value: Double, decimals: Int): Double {
            require(decimals >= 0)
            val decadicCoefficient = 10.0.pow(decimals).toLong().toDouble()
            return (value * decadicCoefficient).roundToLong().toDouble() / decadicCoefficient
        }

        fun sendUserRating(app: TelteTecApplication, dto: ScaleEvent) {
            // The !! requires a logged-in user with an id. Fields not overwritten below keep
            // whatever the caller put in dto.
            dto.version = app.currentUser.id!!
            dto.timestamp = Date()
            dto.sessionId = app.getCurrentFarmId()

            // The rating event carries no position, so these fields are cleared. sendLocation
            // reuses the same two fields for latitude and longitude.
            dto.scaleValue = null
            dto.offset = null
            dto.locationCode = android.os.Build.MANUFACTURER
            dto.zone = android.os.Build.MODEL
            dto.note = android.os.Build.VERSION.RELEASE
            dto.detail = BuildConfig.VERSION_NAME

            EventLogger.logEvent("userrating", TelteTecApplication.database, dto)
            // Next survey is postponed for 6 months
            TelteTecApplication.database.execSQL(
                "update account set nextsurvey = '${formatSqlDateTimeMillis(DateUtils.plusDays(Date(), 6 * 30))}'  where id = ? ",
                arrayOf(app.currentUser.id.toString())
            )
        }

        /**
         * Send Location no more often than once a week
         * @param app App context
         */
        fun sendLocation(app: TelteTecApplication) {
            // This key is not passed through scopedKey, so one send time is shared by all accounts
            // on the device.
            val lastTime = PrefsHelper.getLongPref("LAST_LOCATION_SENT_TIME", 0L)
            val timePassedFromLastTime = System.currentTimeMillis() - lastTime
            // A stored time of 0 means nothing has been sent yet. The interval is one week.
            if (lastTime == 0L || timePassedFromLastTime > MILLIS_PER_DAY * 7) {
                // location is null when no enabled provider has a fix. The event is then still
                // logged with null coordinates and the time is still stored, so the next attempt
                // waits a week. The SecurityException declared by getBestLastKnownLocation is not
                // caught here and reaches the caller.
                val location = getBestLastKnownLocation(app)
                val userlocation = ScaleEvent()
                // Here version is -1, whereas sendUserRating stores the user id in the same field.
                userlocation.version = -1
                userlocation.timestamp = Date()
                userlocation.sessionId = app.getCurrentFarmId()

                userlocation.scaleValue = location?.latitude
                userlocation.offset = location?.longitude
                userlocation.locationCode = android.os.Build.MANUFACTURER
                userlocation.zone = android.os.Build.MODEL
                userlocation.note = android.os.Build.VERSION.RELEASE
                userlocation.detail = BuildConfig.VERSION_NAME
                EventLogger.logEvent("userlocation", TelteTecApplication.database, userlocation)
                // Stored only after logEvent returns, so if logging throws, the next call tries
                // again.
                PrefsHelper.setLongPref("LAST_LOCATION_SENT_TIME", System.currentTimeMillis())
            }
        }

        /**
         * Uses MULTIPLY, which multiplies each pixel of the drawable by the colour.
         */
        fun tintedDrawable(app: TelteTecApplication, drawableId: Int, colorId: Int): Drawable =
            tintedDrawable(app, drawableId, colorId, PorterDuff.Mode.MULTIPLY)

        /**
         * Loads through AppCompatResources up to API 23 and through themed ResourcesCompat above
         * it; either way !! throws when the resource yields null. tintWith then applies the colour
         * filter.
         */
        fun tintedDrawable(app: TelteTecApplication, drawableId: Int, colorId: Int, mode: PorterDuff.Mode): Drawable {
            val drawable = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                AppCompatResources.getDrawable(app, drawableId)!!
            else
                ResourcesCompat.getDrawable(app.resources, drawableId, app.theme)!!

            return tintWith(app, drawable, colorId, mode)
        }

        /**
         * Sets the colour filter on the given drawable itself and returns that same instance. The
         * getColor overload is chosen by API level.
         */
        fun tintWith(
            app: TelteTecApplication,
            drawable: Drawable,
            colorId: Int,
            mode: PorterDuff.Mode
        ): Drawable {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                drawable.setColorFilter(
                    app.getColor(colorId),
                    mode
                )
            else
                drawable.setColorFilter(
                    app.resources.getColor(colorId),
                    mode
                )
            return drawable
        }


        @Suppress("DEPRECATION")
        fun applyTintList(imgButton: Button) {
            // The first matching state wins, so enabled drawables show white and drawables not
            // enabled (the negated attribute) show light gray.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            )
            val colors = intArrayOf(Color.WHITE, Color.LTGRAY)
            val drawables = imgButton.compoundDrawables

            // Each non-null compound drawable gets its own ColorStateList, so the drawables follow
            // the button's enabled state.
            drawables.filterNotNull().forEach { drawable ->
                drawable.setTintList(ColorStateList(states, colors))
            }
        }

        /**
         * reified lets the is T check work at runtime. A negative left or right keeps the existing
         * margin: with LinearLayout.LayoutParams, 16 and -1 changes only the left margin. Top and
         * bottom are never touched, and views whose params are not T are left unchanged.
         */
        inline fun <reified T : ViewGroup.MarginLayoutParams> setMargins(
            view: View,
            left: Int,
            right: Int
        ) {
            if (view.layoutParams is T) {
                val params = view.layoutParams as T
                val layoutParams = params.apply {
                    leftMargin = if (left < 0) params.leftMargin else left
                    rightMargin = if (right < 0) params.rightMargin else right
                }
                // Assigning the params back is what makes the view lay out again with the new
                // margins.
                view.layoutParams = layoutParams
            }
        }

        /**
         * Uses the single-argument call from API 23 and the context-taking call before that.
         */
        @Suppress("DEPRECATION")
        fun setTextAppearanceCompat(context: Context, textView: TextView, @StyleRes styleResId: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                textView.setTextAppearance(styleResId)
            else
                textView.setTextAppearance(context, styleResId)
        }

        /**
         * Only leaf views get the listener; ViewGroups themselves get none. The lambda returns the
         * result of swipeListener.onTouch, so a true result consumes the event.
         */
        fun setTouchListenerRecursively(rootView: ViewGroup, swipeListener: OnSwipeListener) {
            for (i in 0 until rootView.childCount) {
                val childView = rootView.getChildAt(i)
                if (childView is ViewGroup) {
                    // handle nested ViewGroups
                    setTouchListenerRecursively(childView, swipeListener)
                } else
                    childView.setOnTouchListener { v, event ->
                        swipeListener.onTouch(v, event)
                    }
            }
        }

        fun saveBooleanPref(prefKey: String, value: Boolean) {
            // The prefKey should contain account id as prefix "{accountId}_"
            if (TelteTecApplication.instance.isLoggedIn)
                // Saved only while someone is logged in; otherwise the value is dropped. scopedKey
                // adds the prefix here, so account 42 with "sortOrder" is stored as
                // "42_sortOrder".
                PrefsHelper.setBooleanPref(
                    scopedKey(TelteTecApplication.instance.currentUser, prefKey),
                    value
                )
        }

        fun saveIntPref(app: TelteTecApplication, prefKey: String, value: Int?) {
            // The prefKey should contain account id as prefix "{accountId}_"
            if (app.isLoggedIn && value != null)
                // A null value is not written, so any previously stored value stays.
                PrefsHelper.setIntPref(
                    scopedKey(app.currentUser, prefKey),
                    value
                )
        }

        fun saveLongPref(app: TelteTecApplication, prefKey: String, value: Long) {
            // The prefKey should contain account id as prefix "{accountId}_"
            if (app.isLoggedIn)
                PrefsHelper.setLongPref(
                    scopedKey(app.currentUser, prefKey),
                    value
                )
        }

        fun saveStringPref(app: TelteTecApplication, prefKey: String, value: String?) {
            // The prefKey should contain account id as prefix "{accountId}_"
            if (app.isLoggedIn)
                // value is passed to PrefsHelper as is, including null.
                PrefsHelper.setStringPref(
                    scopedKey(app.currentUser, prefKey),
                    value
                )
        }

        @SuppressLint("NewApi")
        fun setBackgroundDrawable(application: TelteTecApplication, view: View, drawableId: Int) {
            // ResourcesCompat can return null, and assigning null removes the background.
            view.background = ResourcesCompat.getDrawable(
                application.resources,
                drawableId,
                application.theme
            )
        }

        /**
         * Applies one visibility value, such as View.GONE, to every view passed.
         */
        fun setVisibilityAll(visibility: Int, vararg views: View) {
            for (view in views)
                view.visibility = visibility
        }

        /**
         * Decodes every account's image into a square rounded bitmap of scaleRes times the scaled
         * density. With 32 and a scaled density of 2.0 the bitmaps are 64 by 64. The default
         * avatar is built once and shared as the same Bitmap by all accounts without an image.
         */
        fun buildAvatarCache(scaleRes: Int): AvatarCache {
            val users = Account.loadAll()
            val scale = TelteTecApplication.instance.resources.displayMetrics.scaledDensity
            val default = roundBitmap(
                scaleBitmap(
                    drawableToBitmap(R.drawable.v_label_user_24),
                    scale,
                    scaleRes
                )
            )
            val result = AvatarCache(users.size)
            for (user in users) {
                val image = user.image
                if (image == null || image.isEmpty()) {
                    // Each account needs a non-null id because of !!. markDefault records the id
                    // so callers can tell the shared default avatar from a real one.
                    result[user.id!!] = default
                    result.markDefault(user.id!!)
                } else
                    result[user.id!!] = roundBitmap(
                        scaleBitmap(
                            BitmapFactory.decodeByteArray(image, 0, image.size), // parse image
                            scale,
                            scaleRes
                        )
                    )
            }
            return result
        }

        @JvmOverloads
        fun showInhabitantTypeDialog(
            activiy: Activity,
            fetalMales: Boolean,
            onSelectedListener: OnInhabitantTypeSelectedListener,
            dialogOnCancelListener: DialogInterface.OnCancelListener? = null
        ) {
            // The adapter rows follow the insertion order of displayValues, and the click index is
            // used directly on lk. This needs each lookup code in lk to be unique; a repeated code
            // would overwrite a row and shift the positions.
            val lk = InhabitantType.list(true)
            val displayValues = LinkedHashMap<String, String>()
            for (item in lk)
                // Only the gilt entry gets the breeding animals suffix; the others show their
                // toString text.
                if (item.lookup == InhabitantType.Lookup.GILT)
                    displayValues[item.lookup.code] =
                        "$item / " + activiy.getString(R.string.breeding_animals)
                else
                    displayValues[item.lookup.code] = item.toString()

            val adapter = ArrayAdapter(activiy, android.R.layout.simple_dropdown_item_1line, ArrayList(displayValues.values))
            val dialogBuilder = AlertDialog.Builder(activiy)
                .setTitle(activiy.getString(R.string.death_registration))
                .setAdapter(adapter) {
                        di, index ->
                    onSelectedListener.onSelected(lk[index])
                    di.dismiss()
                }

            // The cancel listener is attached only when one is given; JvmOverloads lets Java
            // callers leave it out.
            dialogOnCancelListener?.let {
                dialogBuilder.setOnCancelListener(it)
            }
            dialogBuilder.create().show()
        }

        fun imageResourceId(imgView: ImageView): Int {
            try {
                // Reads the ImageView's private mResource field by reflection. Any exception is
                // printed and yields 0, as does a view not set from a resource.
                val field = ImageView::class.java.getDeclaredField("mResource")
                field.isAccessible = true
                return field.get(imgView) as Int
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

        fun showLoadingDialog(
            activity: Activity,
            titleId: Int,
        ): AlertDialog {
            // The view is inflated with no parent because the dialog hosts it.
            val dialogView = activity.layoutInflater.inflate(R.layout.progressbar, null)
            // Fall back to the loading title when no title is given
            val shownTitleId = if (titleId == 0) R.string.loading_data else titleId
            // show() displays the dialog immediately, and it is returned so the caller can dismiss
            // it.
            return AlertDialog.Builder(activity, getDialogTheme(activity))
            .setView(dialogView)
            .setTitle(shownTitleId).show()
        }

        /**
         * Returns the same platform dialog theme whatever activity is passed.
         */
        fun getDialogTheme(activity: Activity) = android.R.style.Theme_Material_Dialog

        /**
         * Uses the application theme, not an activity theme. !! throws when the drawable is null.
         */
        fun loadAppDrawable(drawableId: Int): Drawable =
            ResourcesCompat.getDrawable(TelteTecApplication.instance.resources, drawableId, TelteTecApplication.instance.theme)!!

        fun drawableToBitmap(drawableRes: Int): Bitmap {
            val drawable = ContextCompat.getDrawable(TelteTecApplication.instance, drawableRes)!!
            // The bitmap takes the drawable's intrinsic size, so the drawable must report a
            // positive width and height, which createBitmap requires.
            val bm = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bm)
            // The bounds must be set before draw so the drawable fills the whole bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bm
        }

        /**
         * Passes the app theme on API 23 and above so themed colour resources resolve. colorOf and
         * appColor differ only in where the application comes from.
         */
        fun colorOf(app: TelteTecApplication, colorId: Int): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                return app.applicationContext.resources.getColor(colorId, app.theme)
            else
                return app.applicationContext.resources.getColor(colorId)
        }

        fun appColor(colorId: Int): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                TelteTecApplication.instance.resources.getColor(colorId, TelteTecApplication.instance.theme)
            else
                TelteTecApplication.instance.resources.getColor(colorId)
        }

        /**
         * Get the weight unit label for the current measurement system (kilograms /pounds)
         * @return String with the unit label (kg or lb)
         */
        fun unitLabel(): String {
            // The setting is read on every call, so the label follows a change in the weight unit
            // at once.
            return if (!Settings2.isWeightInPounds())
                TelteTecApplication.instance.getString(R.string.unit_kg)
            else
                TelteTecApplication.instance.getString(R.string.unit_lb)

        }
        /**
         * Convert weight from kilograms to pounds
         * @param kg Weight in kilograms
         * @result Weight in Pounds
         */
        fun toDisplayWeight(kg: Double): Double {
            if (Settings2.isWeightInPounds()) {
                // Round to 4 decimals
                val result = String.format(Locale.ROOT, "%.4f", kg / KG_PER_POUND)
                return result.toDouble()
            } else
                return kg
        }

        /**
         * A null input passes through as null; any other value goes to toDisplayWeight.
         */
        fun toDisplayWeightOrNull(kgOrNull: Double?): Double? {
            return kgOrNull?.let { toDisplayWeight(it) }
        }

        /**
         * Convert weight from pounds to kilograms
         * @param lbs Weight in pounds
         * @result Weight in kilograms
         */
        fun fromDisplayWeight(lbs: Double): Double {
            if (Settings2.isWeightInPounds()) {
                // Round to 4 decimals
                val result = String.format(Locale.ROOT, "%.4f", lbs * KG_PER_POUND)
                return result.toDouble()
            } else
                return lbs
        }

        /**
         * A null input passes through as null; any other value goes to fromDisplayWeight.
         */
        fun fromDisplayWeightOrNull(lbsOrNull: Double?): Double? {
            return lbsOrNull?.let { fromDisplayWeight(it) }
        }

        /**
         * ORs FLAG_IMMUTABLE into the given flags, so FLAG_UPDATE_CURRENT becomes both flags on
         * API 23 and above.
         */
        fun withBitFlag(resIdentifier: Int): Int =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resIdentifier or PendingIntent.FLAG_IMMUTABLE // flag supported
            else resIdentifier // FLAG_IMMUTABLE does not exist in earlier API versions

        /**
         * Converts width and height to inches with each axis's dpi, then applies Pythagoras. A
         * 1080 by 1920 px screen at 400 dpi gives 2.7 and 4.8 inches, and sqrt(7.29 + 23.04) =
         * 5.507, which rounds to 5.5.
         */
        fun screenDiagonalInches(activity: Activity): Double {
            val dm: DisplayMetrics = activity.resources.displayMetrics
            val x = (displayWidth(activity) / dm.xdpi).pow(2)
            val y = (displayHeight(activity) / dm.ydpi).pow(2)
            val screenDiagonal = sqrt(x + y)
            // Round resulting diagonal
            return roundToDecimals(screenDiagonal.toDouble(), 1)
        }

        /**
         * Returns the default display's width in pixels as reported by Display.getSize.
         */
        fun displayWidth(activity: Activity): Int {
            // Deprecated since API level 30 (Android 11)
            val display: Display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size.x
        }

        /**
         * Returns the default display's height in pixels as reported by Display.getSize.
         */
        fun displayHeight(activity: Activity): Int {
            // Deprecated since API level 30 (Android 11)
            val display: Display = activity.windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size.y
        }

        @Throws(SecurityException::class)
        fun getBestLastKnownLocation(app: TelteTecApplication): Location? {
            var bestLocation: Location? = null
            val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val providers = locationManager.getProviders(true)
            for (provider in providers) {
                val l = locationManager.getLastKnownLocation(provider) ?: continue
                if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                    bestLocation = l
                }
            }
            return bestLocation
        }

        /**
         * Null or an empty toString result gives ifEmpty. Whitespace-only text counts as non-empty
         * and is returned.
         */
        fun stringOrDefault(value: Any?, ifEmpty: String) : String =
            if (value == null || TextUtils.isEmpty(value.toString())) ifEmpty else value.toString()

        /**
         * Always produces a square of size times scale, truncated, so the aspect ratio is not
         * kept. Passing false selects unfiltered scaling.
         */
        fun scaleBitmap(source: Bitmap, scale: Float, size: Int): Bitmap {
            val dimension = (size * scale).toInt()
            return Bitmap.createScaledBitmap(source, dimension, dimension, false)
        }

        /**
         * Returns null for a null account or an account without an image. Otherwise it returns a
         * square of 32 scaled pixels, such as 64 at a scaled density of 2.0.
         */
        fun accountAvatar(resources: Resources, account: Account?): Bitmap? {
            var bitmap: Bitmap? = null
            if (account?.image != null) {
                val decoded = BitmapFactory.decodeByteArray(account.image, 0, account.image!!.size)
                val size = (32 * resources.displayMetrics.scaledDensity).toInt()
                bitmap = Bitmap.createScaledBitmap(decoded, size, size, false)
            }
            return bitmap
        }

        // Clip to rounded corners
        fun roundBitmap(bitmap: Bitmap): Bitmap = roundCorners(bitmap, CORNER_RADIUS)


        /**
         * Paints an opaque rounded rectangle as a mask, then draws the source with SRC_IN, which
         * keeps source pixels only where the mask is. The corners outside the curve end up
         * transparent and the mask colour never shows. The result is a new bitmap and the source
         * is left unchanged.
         */
        fun roundCorners(
            bitmap: Bitmap,
            cornerRadius: Float = CORNER_RADIUS
        ): Bitmap {
            val width = bitmap.width
            val height = bitmap.height
            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, width, height)
            val rectF = RectF(rect)
            paint.isAntiAlias = true
            // The canvas starts fully transparent so the area outside the rounded rectangle stays
            // empty.
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = 0xff424242.toInt()
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)

            return output
        }

        /**
         * Remove zeros from the beginning of the number
         * @param s String with number to strip
         * @return String without leading zeros
         */
        fun stripLeadingZeros(s: String): String {
            // The lookahead keeps one zero when the string is nothing but zeros: "007" gives "7",
            // while "000" and "0" give "0". An empty string is returned as is.
            return if (TextUtils.isEmpty(s))
                s
            else
                s.replace("^0+(?!$)".toRegex(), "")
        }

        /**
         * Trim string value or return the string itself
         * @param value String value to trim
         * @return Trimmed value or null value if value was null
         *
         * If the string is blank it returns null.
         */
        fun trimToNullable(value: String?): String? =
            if (value == null)
                null
            else {
                // Moves start forward past characters at or below a space, including control
                // characters, then switches to moving end backward. For example, " \tab\n" gives
                // "ab". For "  ", start passes end, the substring is empty and null is returned.
                var end = value.length - 1
                var start = 0
                var isStart = false
                while (start <= end) {
                    // isStart picks which end is examined: the front until a visible character is
                    // found, the back afterwards.
                    if (value[if (!isStart) start else end] <= ' ')
                        if (!isStart)
                            start++
                        else
                            end--
                    else if (!isStart)
                        isStart = true
                    else
                        break
                }
                val trimmed = value.subSequence(start, end + 1).toString()
                if (trimmed.isNotEmpty())
                    trimmed
                else
                    null
            }

        /**
         * Trim string value or return the string itself
         * @param value String value to trim
         * @return Trimmed value or empty string if value was null
         */
        fun trimControlChars(value: String?): String =
            if (value == null)
                ""
            else {
                // Uses the same two-ended scan as trimToNullable, but an all-blank input gives an
                // empty string instead of null, and a null input also gives "".
                var end = value.length - 1
                var start = 0
                var isStart = false
                while (start <= end) {
                    if (value[if (!isStart) start else end] <= ' ')
                        if (!isStart)
                            start++
                        else
                            end--
                    else if (!isStart)
                        isStart = true
                    else
                        break
                }
                value.subSequence(start, end + 1).toString()
            }

        /**
         * Returns true if any argument is null or empty. Called with no arguments it returns
         * false.
         */
        fun anyEmpty(vararg strings : String?): Boolean = strings.any { TextUtils.isEmpty(it) }

        /**
         * Account 42 with "x" gives "42_x". An account with a null id gives the prefix "null_".
         */
        private fun scopedKey(account: Account, key: String) = "${account.id}_$key"

        /**
         * Get the scoped boolean pref value, wraps fall back to original value if the account is not active (e.g. No selected account)
         */
        fun getScopedBoolean(prefKey: String, onFailure: Boolean): Boolean {
            // The prefKey should contain account id as prefix "{accountId}_"
            return if (TelteTecApplication.instance.isLoggedIn)
                // When logged out, onFailure is returned without reading. Otherwise onFailure is
                // passed to PrefsHelper as the default for a missing key.
                PrefsHelper.getBooleanPref(
                    scopedKey(TelteTecApplication.instance.currentUser, prefKey),
                    onFailure
                )
            else
                onFailure
        }

        fun getScopedInt(prefKey: String, onFailure: Int): Int {
            // The prefKey should contain account id as prefix "{accountId}_"
            return if (TelteTecApplication.instance.isLoggedIn)
                // Reads the scoped key only when logged in; otherwise onFailure is returned
                // unread.
                PrefsHelper.getIntPref(
                    scopedKey(TelteTecApplication.instance.currentUser, prefKey),
                    onFailure
                )
            else
                onFailure
        }

        fun getScopedLong(prefKey: String, onFailure: Long): Long {
            // The prefKey should contain account id as prefix "{accountId}_"
            return if (TelteTecApplication.instance.isLoggedIn)
                // Reads the scoped key only when logged in; otherwise onFailure is returned
                // unread.
                PrefsHelper.getLongPref(
                    scopedKey(TelteTecApplication.instance.currentUser, prefKey),
                    onFailure
                )
            else
                onFailure
        }

        fun getScopedString(prefKey: String, defaultValue: String): String {
            // The prefKey should contain account id as prefix "{accountId}_"
            var result = defaultValue
            // Reads only when logged in; otherwise defaultValue is returned unchanged.
            if (TelteTecApplication.instance.isLoggedIn)
                result = PrefsHelper.getStringPref(
                    scopedKey(TelteTecApplication.instance.currentUser, prefKey),
                    defaultValue
                )
            return result
        }

        /**
         * Called by showInhabitantTypeDialog once, with the type the user tapped.
         */
        interface OnInhabitantTypeSelectedListener {
            fun onSelected(type: InhabitantType)
        }

        // Account avatars by account id; remembers which accounts got the default avatar
        class AvatarCache(initialCapacity: Int) : HashMap<Long, Bitmap>(initialCapacity) {
            /**
             * Kept separate from the map so the shared default bitmap can be told apart from real
             * avatars. isDefault with a null id is false because markDefault never stores null.
             */
            private val defaultIds = HashSet<Long>()
            fun markDefault(id: Long) = defaultIds.add(id)
            fun isDefault(id: Long?) = defaultIds.contains(id)
        }
    }
}
