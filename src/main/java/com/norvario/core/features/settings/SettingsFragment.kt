/*
 * Builds the app's settings screen as a scrolling list of rows, each pairing a title, description
 * and icon with a Delegate that runs when the row is tapped. onViewInflated collects the rows into
 * a Vector, including some only when the push version, language list, stored preferences, login
 * state, developer flag, fragment arguments or a boolean resource allow it. An anonymous
 * BaseAdapter then binds the rows, giving the "Vertical" and "App Version" rows their own layouts
 * and restoring recycled holders before reuse. Tapping the app icon seven times opens a PIN prompt
 * that runs the manifest's "settingsIconFeature". Holding the App Version row for four seconds
 * flips the "developer" preference and calls onViewInflated again, so the developer-only rows
 * appear or disappear at once.
 */
package com.norvario.core.features.settings

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvario.core.R
import com.norvario.core.base.BaseFragment
import com.norvario.core.base.CoordinatorActivity
import com.norvario.core.base.OCVFragment
import com.norvario.core.base.coordinators.APICoordinator
import com.norvario.core.base.recycler.BaseAdapter
import com.norvario.core.base.recycler.BaseViewHolder
import com.norvario.core.dialog.OCVDialog
import com.norvario.core.error.OCVLog
import com.norvario.core.features.page.PageFragment
import com.norvario.core.features.push_3.Push3Handler
import com.norvario.core.features.push_3.Registration
import com.norvario.core.features.webview.WebviewFragment
import com.norvario.core.manifest.ManifestActivity
import com.norvario.core.manifest.runners.ManifestActionRunner
import com.norvario.core.models.FeatureObject
import com.norvario.core.transactions.Delegate
import com.norvario.core.transactions.FailableDelegate
import com.norvario.core.transactions.ReturnDelegate
import com.norvario.core.transactions.ValueDelegate
import com.norvario.core.utility.AnalyticsManager
import com.norvario.core.utility.OCVArgs
import com.norvario.core.utility.SerialPair
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Serializable
import java.util.Vector
import kotlin.math.abs
import net.steamcrafted.materialiconlib.MaterialIconView

/**
 * Fragment whose layout id comes from setLayoutID and whose list is built in onViewInflated. It
 * reads mAct and the arguments bundle with !!, so it depends on newInstance having set both before
 * the view is inflated.
 */
class SettingsFragment : OCVFragment() {

    val apiCoordinator: APICoordinator? = null
    private var appIconIB: ImageButton? = null
    /**
     * Taps on the app icon since the last reset. It returns to 0 on the seventh tap or when the
     * delayed reset posted by iconCount fires.
     */
    private var iconNumCount = 0
    /**
     * Set true only at the end of the delayed reset runnable, meaning a reset has already fired.
     * The next tap uses it to clear any resets still queued from the earlier burst.
     */
    var isRunning = false
    /**
     * Shared by iconCount's reset runnables and cleared with removeCallbacksAndMessages(null),
     * which drops every pending post on it at once.
     */
    val handler = Handler()

    /**
     * Rebuilds the whole row list from scratch on each call. The App Version long press calls it
     * again after toggling "developer", so every inclusion condition below is checked anew and a
     * new adapter replaces the old one.
     */
    public override fun onViewInflated() {
        var versionInfo = ""
        this.mAct.startLoading()
        this.header = "Settings"
        try {
            // versionInfo is built up as "versionName (versionCode) | 2.21.0 | manifestKey", e.g.
            // "3.4 (120) | 2.21.0 | abc". It feeds both the Licenses row description and the App
            // Version row text.
            versionInfo =
                versionInfo + requireContext().packageManager.getPackageInfo(requireContext().packageName,
                    0).versionName
            versionInfo =
                versionInfo + " (" + requireContext().packageManager.getPackageInfo(requireContext().packageName,
                    0).versionCode
            versionInfo = versionInfo + ") | " + "2.21.0" + " | " + mAct.manifestKey
        } catch (e: Exception) {
        }
        // Insertion order is display order. onBind also keys margins and layouts off exact title
        // strings, so renaming a row changes how it is drawn.
        val items = Vector<SettingsItem>()
        items.add(SettingsItem("Notification Settings",
            "Register and deregister notification channels",
            R.drawable.bell,
            { -> Registration(mAct).initDialog() }))
        // The verification row is added for every push version except the "2.1" string resource
        // value.
        if (getString(R.string.pushVersion) != "2.1") {
            items.add(SettingsItem("Verify Push Registration",
                "Check to make sure your push registration is functioning properly.",
                R.drawable.badge_check,
                {
                    ->
                    Push3Handler.verifyUserPush(mAct, object : FailableDelegate {
                        override fun execute() {
                        }

                        override fun error(error: String?) {
                        }
                    }, "true")
                }))
        }
        items.add(SettingsItem("Access Controls",
            "View and change permissions, uninstall, etc.",
            R.drawable.location_arrow,
            {
                // Opens the system app-details screen for this package. The URI is built as
                // package:<packageName>, which is the form that settings action expects.
                val intent = Intent()
                intent.setAction(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                )
                intent.setData(Uri.fromParts("package", mAct.packageName, null))
                mAct.startActivity(intent)
            }))
        // The language row appears only with two or more languages, since with one there is
        // nothing to switch to.
        if (mAct.languages != null && mAct.languages.size > 1) {
            items.add(SettingsItem("Language",
                "Change the language of Blogs and Pages in the app.",
                R.drawable.settingslangauge,
                {
                    // An unset preference counts as "English", both here and in the per-language
                    // check below.
                    val currentLanguage = mAct.preferences.getString("current_language", "English")
                    val dialog = Dialog(mAct)
                    val inflater = LayoutInflater.from(mAct)
                    val displayView =
                        inflater.inflate(R.layout.dialog_language_settings, null, false)
                    dialog.setContentView(displayView)

                    val window = dialog.window
                    window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    val msgView = dialog.findViewById<TextView>(R.id.widget_language_desc)
                    msgView.text =
                        "Your current language is " + currentLanguage + ". " + mAct.resources.getString(
                            R.string.language_settings_desc
                        )


                    // A divider goes above the list and another after each button. Example: with
                    // languages [English, Spanish, French] and English current, the container gets
                    // divider, Spanish, divider, French, divider.
                    val firstDivider = View(mAct)
                    firstDivider.setBackgroundColor(Color.GRAY)
                    firstDivider.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mAct.getDP(1)))
                    val container =
                        dialog.findViewById<LinearLayout>(R.id.languages_container)
                    container.addView(firstDivider)
                    for (language in mAct.languages) {
                        // the current language gets no button
                        if (mAct.preferences.getString(
                                "current_language",
                                "English"
                            ) != language
                        ) {
                            val languageButton = Button(mAct, null, 0, R.style.OCVOption)
                            languageButton.text = language
                            languageButton.foreground = ContextCompat.getDrawable(
                                requireContext(), R.drawable.ripple_bg_rounded)
                            languageButton.textSize = 25f
                            languageButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
                            languageButton.setPadding(mAct.getDP(10), mAct.getDP(10), mAct.getDP(10), mAct.getDP(10))
                            languageButton.setOnClickListener( View.OnClickListener {
                                // Picking a language saves it with apply (an asynchronous disk
                                // write), records it in analytics and closes the dialog. The
                                // settings list itself is not rebuilt.
                                mAct.preferences.edit().putString("current_language", language).apply()
                                AnalyticsManager.openLang(language)
                                dialog.dismiss()
                                })
                            container.addView(languageButton)
                            val divider = View(mAct)
                            divider.setBackgroundColor(Color.GRAY)
                            divider.setLayoutParams(
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    mAct.getDP(1)
                                )
                            )
                            container.addView(divider)
                        }
                    }
                    dialog.findViewById<View>(R.id.cancel_btn).setOnClickListener( View.OnClickListener {
                        dialog.dismiss() })
                    dialog.show()
                }))
        }
        // Only the presence of the "has_weather" key matters here; its stored value is never read.
        if (mAct.preferences.contains("has_weather")) {
            items.add(SettingsItem("Weather Widget Settings",
                "Toggle between using the current location for weather and the built-in location",
                R.drawable.cloud_sun,
                {
                    // Needs "weather_location"/"isUsingLocal" cached as a Boolean. When that flag
                    // is false, it also needs a non-null "city" argument, because cityName is
                    // taken with !!.
                    val city = arguments!!["city"] as String?
                    val isUsingLocal =
                        mAct.transactionCoordinator.load("weather_location", "isUsingLocal") as Boolean
                    val cityName = (if (isUsingLocal) "your current location" else city)!!
                    val dialog = Dialog(mAct)
                    val inflater = LayoutInflater.from(mAct)
                    val displayView = inflater.inflate(R.layout.dialog_weather_settings, null, false)
                    dialog.setContentView(displayView)

                    val window = dialog.window
                    window!!.setBackgroundDrawableResource(android.R.color.transparent)
                    val msgView = dialog.findViewById<TextView>(R.id.widget_settings_desc)
                    msgView.text =
                        mAct.resources.getString(R.string.weather_settings_desc) + " " + cityName + "."
                    dialog.findViewById<View>(R.id.widget_settings_local)
                        .setOnClickListener( View.OnClickListener {
                            mAct.transactionCoordinator.cache("weather_location",
                                "isUsingLocal",
                                true)
                            dialog.dismiss()
                        })
                    dialog.findViewById<Button>(R.id.widget_settings_county).text =
                        "Show $city"
                    dialog.findViewById<View>(R.id.widget_settings_county)
                        .setOnClickListener( View.OnClickListener {
                            mAct.transactionCoordinator.cache("weather_location",
                                "isUsingLocal",
                                false)
                            dialog.dismiss()
                        })
                    val cancelBtn = dialog.findViewById<View>(R.id.widget_settings_cancel)
                    cancelBtn.setOnClickListener( View.OnClickListener { dialog.dismiss() })
                    dialog.show()
                }))
            // The label maps "auto" to Auto, "ca" to Canada, "us" to United States and any other
            // stored value to SI Units. It is computed once at build time; later changes are
            // redrawn by execute(value).
            val unitsItem: SettingsItem = SettingsItem("Weather Units - " +
                    if (mAct.preferences.getString("units", "auto") == "auto") "Auto"
                else if (mAct.preferences.getString("units",
                        "auto") == "ca") "Canada"
                else if (mAct.preferences.getString("units",
                        "auto") == "us") "United States"
                else "SI Units",
                "Cycle through the units shown in the Weather Widget and Weather feature.",
                R.drawable.ruler,
                object : ValueDelegate<SettingsViewHolder> {
                    // Cycles auto to ca, ca to us, and us or any other value back to auto.
                    // Example: a stored "si" becomes "auto". The SI Units label therefore shows
                    // only for a stored value outside these three.
                    override fun execute() {
                        var unit = mAct.preferences.getString("units", "auto")
                        when (unit) {
                            "auto" -> unit = "ca"
                            "ca" -> unit = "us"
                            else -> unit = "auto"
                        }
                        val editor = mAct.preferences.edit()
                        editor.putString("units", unit)
                        editor.apply()
                    }

                    // Called from onBind's click listener with this row's holder. It advances the
                    // unit and then rewrites only that row's title. Example: stored "ca" becomes
                    // "us", and the title becomes "Weather Units - United States".
                    override fun execute(value: SettingsViewHolder) {
                        execute()
                        val title: String = "Weather Units - " + if (mAct.preferences.getString(
                                "units",
                                "auto"
                            ) == "auto") "Auto"
                        else if (mAct.preferences.getString(
                                "units",
                                "auto"
                            ) == "ca") "Canada"
                        else if (mAct.preferences.getString(
                                "units",
                                "auto"
                            ) == "us") "United States"
                        else "SI Units"
                        value.title.text = title
                    }
                })
            items.add(unitsItem)
        }
        // After signOut, the activity rebuilds through rebuildNewManifest when isManifestAPI is
        // set, and through rebuild otherwise.
        if ((mAct as ManifestActivity).isUserLoggedIn) {
            items.add(SettingsItem("Sign Out", "Tap to sign out of the app.", R.drawable.exit, {
                (mAct as ManifestActivity).signOut()
                if ((mAct as ManifestActivity).isManifestAPI) {
                    (mAct as ManifestActivity).rebuildNewManifest()
                } else {
                    (mAct as ManifestActivity).rebuild()
                }
            }))
        }
        items.add(SettingsItem("Share Our App",
            "Share a link to the " + getString(R.string.app_name) + " app!",
            R.drawable.share_alt,
            { -> mAct.transactionCoordinator.shareApp() }))
        // The next three rows exist only while the "developer" preference is true. The App Version
        // long press toggles it and rebuilds this list.
        if (mAct.preferences.getBoolean("developer", false)) {
            items.add(SettingsItem("Last Session Log", "View the log of the last session",
                R.drawable.checklist,
                { ->
                    mAct.fragmentCoordinator.newFragment(LogFragment.newInstance(mAct, null))
                }))
            // Shares the stored "push3_token" as plain text through the system chooser. Without a
            // stored token, the fallback message is shared instead.
            items.add(SettingsItem("Push Token",
                "Share the push token",
                R.drawable.report,
                { -> mAct.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, mAct.preferences.getString("push3_token", "No push token found!")), "Share the push token")) }))
            // Posts the entered email and password together with versionCode as "parseFeed",
            // versionName, "android" and the literal core version string. The reply counts as
            // success if it contains "200" anywhere, which is a substring check rather than a
            // status-code check.
            items.add(SettingsItem("Feature Version Submission",
                "Submit the app's current versions to the Control Panel",
                R.drawable.formsubmittip,
                {
                    val dialog = Dialog(mAct, R.style.OCVDefaultDialog)
                    val inflater = LayoutInflater.from(mAct)
                    val displayView = inflater.inflate(R.layout.version_dialog, null, false)
                    dialog.setContentView(displayView)
                    val usernameText = dialog.findViewById<EditText>(R.id.feature_username)
                    val passwordText = dialog.findViewById<EditText>(R.id.feature_password)
                    val submitBtn = dialog.findViewById<View>(R.id.feature_submit)
                    submitBtn.setOnClickListener {
                        try {
                            // getPackageInfo on the app's own package name is the only call in
                            // this try that declares NameNotFoundException. If it throws, nothing
                            // is posted and the dialog stays open.
                            val info = mAct.packageManager
                                .getPackageInfo(mAct.packageName, 0)

                            mAct.apiCoordinator.POST("https://api.appvendor.example/",
                                "apps/feature/version",
                                object : ReturnDelegate<String> {
                                    override fun receive(value: String) {
                                        if (value.contains("200")) {
                                            dialog.dismiss()
                                        } else {
                                            mAct.displayToast("Error submitting the versioning")
                                            OCVLog.e("Vendor - Information",
                                                value)
                                        }
                                    }

                                    override fun error(error: String) {
                                        mAct.displayToast("Error submitting the versioning")
                                        OCVLog.e("Vendor - Information", error)
                                    }
                                },
                                Pair("email", usernameText.text.toString()),
                                Pair("pass", passwordText.text.toString()),
                                Pair("parseFeed", info.versionCode.toString() + ""),
                                Pair("version", info.versionName),
                                Pair("os", "android"),
                                Pair("features[Core Feature Version]", "2.21.0"))
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                    dialog.show()
                }))
        }
        items.add(SettingsItem("Review on App Store",
            "Opens the Play Store where you can review the app",
            R.drawable.star,
            {
                // setPackage restricts the view intent to the Play Store app, so the details page
                // for this package opens there rather than in a browser.
                val viewIntent =
                    Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + mAct.packageName))
                viewIntent.setPackage("com.android.vending")
                startActivity(viewIntent)
            }))
        items.add(SettingsItem("Send App Diagnostic Report",
            "Submit feedback directly to the development team.",
            R.drawable.comments,
            { ->
                mAct.fragmentCoordinator.newFragment(DevFeedbackFragment.newInstance(mAct,
                    OCVArgs()))
            }))
        // Added only when a "vertical" argument exists and is not "none" in any letter case. Its
        // delegate is empty because onBind gives this row its own click listener.
        if (arguments!!["vertical"] != null && !(arguments!!["vertical"] as String?).equals("none",
                ignoreCase = true)
        ) {
            items.add(SettingsItem("Vertical",
                "Vertical for current app.",
                R.drawable.moreplus,
                { -> }))
        }
        items.add(SettingsItem("Accessibility Statement",
            "View developer accessibility statement.",
            R.drawable.accessibility_statement,
            { ->
                mAct.fragmentCoordinator.newFragment(PageFragment.newInstance(OCVArgs(SerialPair("title",
                    "Accessibility Statement"),
                    SerialPair("feed",
                        "https://cdn.appvendor.example/legal/accessibilityStatement.json")),
                    mAct))
            }))
        // The description is versionInfo. Tapping reads the raw licenses resource line by line,
        // appending "\n" after each, and use closes the reader. On an IOException, whatever text
        // was read before the failure is still shown.
        items.add(SettingsItem("Licenses",
            versionInfo,
            R.drawable.file_certificate,
            {
                val license_view: ScrollView =
                    LayoutInflater.from(mAct).inflate(R.layout.license_view, null, false) as ScrollView
                val license_text: TextView = license_view.findViewById(R.id.license_text)
                val licenseStream: InputStream = resources.openRawResource(R.raw.licenses)
                val textBuilder = StringBuilder()
                try {
                    BufferedReader(
                        InputStreamReader(licenseStream)
                    ).use { reader ->
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            textBuilder.append(line)
                                .append("\n")
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }


                license_text.text = textBuilder.toString()
                OCVDialog.createDialog(mAct, "License Information", license_view)
            }))
        // The row is controlled by a boolean resource; its display name and feed link come from
        // string resources.
        if (resources.getBoolean(R.bool.customPrivacyPolicy)) {
            items.add(SettingsItem(getString(R.string.customPrivacyPolicyName) + " Privacy Policy",
                "View " + getString(R.string.customPrivacyPolicyName) + " privacy policy.",
                R.drawable.lock_alt,
                {
                    mAct.fragmentCoordinator.newFragment(PageFragment.newInstance(OCVArgs(Pair<String, Serializable>("title",
                        getString(R.string.customPrivacyPolicyName) + " Privacy Policy"),
                        Pair<String, Serializable>("feed",
                            getString(R.string.customPrivacyPolicyLink))),
                        mAct))
                }))
        }
        items.add(SettingsItem("Privacy Policy",
            "View developer privacy policy.",
            R.drawable.lock_alt,
            {
                mAct.fragmentCoordinator.newFragment(WebviewFragment.newInstance(OCVArgs(Pair<String, Serializable>("title",
                    "Privacy Policy"),
                    Pair<String, Serializable>("link",
                        "https://cdn.appvendor.example/legal/vendorapps-privacy-english.html")),
                    mAct))
            }))
        items.add(SettingsItem("EULA",
            "View developer EULA",
            R.drawable.shield_check,
            { -> mAct.transactionCoordinator.openLink("https://cdn.appvendor.example/legal/vendorapps-eula-english.html") }))
        // This is the only row built with the five-argument constructor, with devSecret set to
        // true, which enables the long-press listener in onBind. Its empty delegate is never
        // reached, since onBind replaces the card's contents.
        items.add(SettingsItem("App Version",
            "Version information for this app.",
            R.drawable.moreplus, { -> }, true))
        // settingsRecycler is a nullable field declared near setLayoutID and assigned again on
        // every rebuild.
        settingsRecycler = findViewById<RecyclerView>(R.id.settings_list)
        settingsRecycler!!.setLayoutManager(LinearLayoutManager(mAct))
        appIconIB = findViewById<ImageButton>(R.id.app_icon_btn)
        // The icon button gets a listener only when the manifest defines "settingsIconFeature".
        // Otherwise taps on it do nothing, and iconPress checks for the feature again.
        if ((mAct as ManifestActivity).manifest.features.containsKey("settingsIconFeature")) {
            appIconIB!!.setOnClickListener(this)
        }
        mAct.stopLoading()
        // The adapter is not kept in a field. It receives the recycler, the items and the row
        // layout through its constructor.
        object :
            BaseAdapter<SettingsViewHolder, SettingsItem>(mAct,
                settingsRecycler,
                items,
                R.layout.settings_item) {
            override fun instantiateViewHolder(parent: ViewGroup,
                                               viewType: Int): SettingsViewHolder {
                return SettingsViewHolder(getView(parent))
            }

            // Dispatches on the item title into three branches: "Vertical", "App Version" and
            // every other row. Each branch undoes or overwrites the changes the others make to a
            // recycled holder.
            override fun onBind(holder: SettingsViewHolder,
                                item: SettingsItem,
                                position: Int) {
                val card = holder.itemView.findViewById<CardView>(R.id.settings_card)
                // RecyclerView reuses holders, and the "App Version" branch replaces the card's
                // contents with a lone TextView. If this holder last showed that row, put the
                // original row layout back and restore the card style before binding a different
                // item. The "Vertical" branch replaces the row's own views with its image, so
                // those are put back too, and only the App Version row keeps its hold listener.
                if (card.getChildAt(0) is TextView) {
                    card.removeAllViews()
                    card.addView(holder.layout)
                    resetSettingsCell(card)
                }
                if (holder.layout.getChildAt(0) !== holder.icon) {
                    holder.layout.removeAllViews()
                    holder.layout.addView(holder.icon)
                    holder.layout.addView(holder.title)
                    holder.layout.addView(holder.chevron)
                    holder.layout.contentDescription = null
                }
                holder.itemView.setOnTouchListener(null)
                // Picks a branded image from the "vertical" argument. A null or unrecognised
                // value, like "myOCV", gets the default image and keeps the generic content
                // description.
                if (item.title == "Vertical") {
                    val verticalImg = ImageView(mAct)
                    val verticalSetting =
                        arguments!!["vertical"] as String?
                    var contentDesc = "Built by Vendor Apps"
                    if (verticalSetting != null) {
                        when (verticalSetting) {
                            "theSheriffApp" -> {
                                verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                    R.drawable.buildby_sheriff))
                                contentDesc = "Built by Vendor Sheriff Apps"
                            }
                            "thePublicHealthApp" -> {
                                verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                    R.drawable.buildby_publichealth))
                                contentDesc = "Built by Vendor Public Health Apps"
                            }
                            "myEMAApp" -> {
                                verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                    R.drawable.buildby_ema))
                                contentDesc = "Built by Vendor E M A Apps"
                            }
                            "theGovApp" -> {
                                verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                    R.drawable.buildby_gov))
                                contentDesc = "Built by Vendor Gov Apps"
                            }
                            "thePoliceApp" -> {
                                verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                    R.drawable.buildby_police))
                                contentDesc = "Built by Vendor Police Apps"
                            }
                            "myOCV" -> verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                R.drawable.buildby_ocv))
                            "theFireDepartmentApp" -> {
                                verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                    R.drawable.buildby_fire))
                                contentDesc = "Built by Vendor Fire Department Apps"
                            }
                            else -> verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                                R.drawable.buildby_ocv))
                        }
                    } else {
                        verticalImg.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                            R.drawable.buildby_ocv))
                    }
                    // The image is sized at 100 by 50 dp, converted through getDP, with a layout
                    // weight of 0.9.
                    verticalImg.setLayoutParams(LinearLayout.LayoutParams(mAct.getDP(100),
                        mAct.getDP(50),
                        0.9f
                    ))
                    val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
                    lp.topMargin = mAct.getDP(10)
                    val verticalCell = holder.layout
                    verticalCell.removeAllViews()
                    verticalCell.addView(verticalImg)
                    verticalCell.addView(holder.chevron)
                    verticalCell.setContentDescription(contentDesc)
                    // This listener on holder.layout replaces any listener left by the plain-row
                    // branch, so tapping opens VerticalsFragment instead of the item's delegate.
                    verticalCell.setOnClickListener {
                        mAct.fragmentCoordinator
                            .newFragment(VerticalsFragment.newInstance(OCVArgs(), mAct))
                    }
                } else if (item.title == "App Version") {
                    val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
                    lp.topMargin = mAct.getDP(10)
                    // The card is flattened (radius 0, no elevation, no compat padding,
                    // almostwhite background) and filled with a single TextView. The reset check
                    // at the top of onBind recognises exactly this state by the card's first child
                    // being a TextView.
                    card.removeAllViews()
                    card.radius = 0f
                    card.cardElevation = 0f
                    card.useCompatPadding = false
                    card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.almostwhite))
                    val vText = TextView(mAct)
                    vText.setPadding(mAct.getDP(8), 0, 0, 0)
                    vText.text = versionInfo
                    card.addView(vText)
                    if (item.isDevSecret) {
                        // Holding the row for 4 seconds without moving toggles developer mode.
                        // Lifting the finger earlier cancels the toggle and counts as a normal
                        // click.
                        holder.itemView.setOnTouchListener(object : View.OnTouchListener {
                            var initialX = -1f
                            var initialY = -1f
                            val handler =
                                Handler()
                            val mLongPressed: Runnable = object : Runnable {
                                override fun run() {
                                    if (mAct.preferences.getBoolean("developer", false)) {
                                        mAct.preferences.edit()
                                            .putBoolean("developer", false).apply()
                                        mAct.displayToast("You are now not a developer! Boo!")
                                    } else {
                                        mAct.preferences.edit()
                                            .putBoolean("developer", true)
                                            .apply()
                                        mAct.displayToast("You are now a developer! Yay!")
                                    }
                                    // Rebuilding the list adds or removes the developer rows right
                                    // away. removeCallbacks(this) then clears any other queued
                                    // copy of this runnable.
                                    onViewInflated()
                                    handler.removeCallbacks(this)
                                }
                            }

                            //When touch begins then set onLongperessed to run after 4 secs
                            override fun onTouch(v: View, event: MotionEvent): Boolean {
                                // ACTION_DOWN schedules the toggle 4000 ms ahead and records the
                                // start point.
                                when (event.action) {
                                    MotionEvent.ACTION_DOWN -> {
                                        v.isPressed = true
                                        handler.postDelayed(mLongPressed, 4000)
                                        initialX = event.rawX
                                        initialY = event.rawY
                                    }
                                    // A move cancels only when both axes drift more than 1 px.
                                    // Example: a 5 px slide sideways with 0 px vertical drift
                                    // keeps the timer running. The cancelling move returns false;
                                    // every other event returns true and is consumed.
                                    MotionEvent.ACTION_MOVE -> if (abs(event.rawX - initialX) > 1
                                        && abs(event.rawY - initialY) > 1
                                    ) {
                                        //if the movement is moving out of bounds RESET timer
                                        handler.removeCallbacks(mLongPressed)
                                        v.isPressed = false
                                        return false
                                    }
                                    MotionEvent.ACTION_UP -> {
                                        v.isPressed = false

                                        //if timer hasn't expired then reset it so it won't get triggered
                                        handler.removeCallbacks(mLongPressed)
                                        v.performClick()
                                    }
                                }
                                return true
                            }
                        })
                    }
                } else {
                    // These two rows get a 10 dp gap above them. Every other plain row gets a -8
                    // dp margin, which pulls it up against the card before it.
                    if (item.title == "Share Our App" || item.title == "Notification Settings") {
                        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
                        lp.topMargin = mAct.getDP(10)
                    } else {
                        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
                        lp.topMargin = mAct.getDP(-8)
                    }
                    holder.title.text = item.title
                    holder.icon
                        .setImageDrawable(ContextCompat
                            .getDrawable(requireContext(), item.iconRes))
                    // Among the rows built above, only the weather units row is a ValueDelegate.
                    // It receives the holder so it can rewrite its own title; every other row runs
                    // its delegate through item.execute.
                    holder.layout.setOnClickListener {
                        if (item.delegate is ValueDelegate<*>) {
                            (item.delegate as ValueDelegate<SettingsViewHolder>)
                                .execute(holder)
                        } else {
                            item.execute()
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the standard card look (48 dp minimum height, 3 dp elevation, 14 dp radius, compat
     * padding, white background). This undoes the flattening applied in the App Version branch.
     */
    fun resetSettingsCell(card: CardView) {
        card.minimumHeight = mAct.getDP(48)
        card.cardElevation = mAct.getDP(3).toFloat()
        card.radius = mAct.getDP(14).toFloat()
        card.useCompatPadding = true
        card.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
    }

    /**
     * Row data for the list. isDevSecret can be set only through the secondary constructor and
     * stays false for every row built with four arguments.
     */
    inner class SettingsItem constructor(val title: String,
                                         val description: String,
                                         val iconRes: Int,
                                         val delegate: Delegate) {
        var isDevSecret = false
            private set

        constructor(title: String,
                    description: String,
                    iconRes: Int,
                    onClick: Delegate,
                    devSecret: Boolean) : this(title,
            description,
            iconRes,
            onClick) {
            isDevSecret = devSecret
        }

        /**
         * Runs the row's action with no access to its view holder.
         */
        fun execute() {
            delegate.execute()
        }

    }

    /**
     * Holds direct references to the row's four views. onBind removes these same views from their
     * parents and re-adds them, so the references stay valid across the Vertical and App Version
     * layout swaps.
     */
    private inner class SettingsViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
        lateinit var title: TextView
        lateinit var icon: ImageView
        lateinit var chevron: MaterialIconView
        lateinit var layout: LinearLayout

        override fun bindViews() {
            title = findViewById(R.id.settings_title)
            icon = findViewById(R.id.settings_icon)
            chevron = findViewById(R.id.item_go)
            layout = findViewById(R.id.settings_container)
        }
    }

    private var settingsRecycler: RecyclerView? = null
    /**
     * Supplies settings_frag as the layout whose views onViewInflated looks up by id.
     */
    override fun setLayoutID() {
        layoutID = R.layout.settings_frag
    }

    /**
     * The fragment itself is the click listener set on the icon button in onViewInflated; clicks
     * from any other view id are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.app_icon_btn -> iconCount()
        }
    }

    /**
     * Each tap buzzes for 300 ms and raises the count. The first tap posts a reset 7000 ms later,
     * and later taps do not move that reset, so seven taps must land within 7 s of the first.
     * Example: three taps followed by a pause send the count back to 0 with a double buzz. The
     * seventh tap in time runs iconPress instead.
     */
    private fun iconCount() {
        val myVib =
            context!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // A reset has already fired, so any resets still queued from later taps in that burst are
        // dropped before counting resumes.
        if (isRunning) {
            handler.removeCallbacksAndMessages(null)
            isRunning = false
        }

        iconNumCount++
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A 300 ms buzz confirms each tap, and the shorter double buzz below signals the reset.
            myVib.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            myVib.vibrate(300)
        }

        // Keeps a new reset from being posted after the seventh tap, which would otherwise buzz
        // while the PIN prompt is open.
        var reset = false


        // the seventh tap opens the secret page prompt
        if (iconNumCount == 7) {
            iconPress()
            iconNumCount = 0
            // Clears resets queued by the first six taps so none of them fires after the prompt
            // appears.
            handler.removeCallbacksAndMessages(null)
            isRunning = false
            reset = true
        }

        if (!reset) {
            handler.postDelayed(Runnable {
                iconNumCount = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 100 is a vibrate duration in millisecond
                    myVib.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                    myVib.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    myVib.vibrate(100)
                    myVib.vibrate(100)
                }
                isRunning = true
            }, 7000L)
        }


    }

    /**
     * Shows a PIN prompt that cannot be dismissed by back or outside taps. The PIN is posted as
     * the path "<pin>/secretPin". A reply containing "PIN verified" saves the PIN under
     * "secretPinString", closes the prompt and runs the manifest feature; any other reply shows an
     * access-denied toast.
     */
    private fun iconPress() {
        if ((mAct as ManifestActivity).manifest.features.containsKey("settingsIconFeature")) {
            val secretFeature: FeatureObject =
                (mAct as ManifestActivity).manifest.features["settingsIconFeature"]!!
            val dialogView: View =
               LayoutInflater.from(requireActivity()).inflate(R.layout.custom_settings_dialog_box,
                    null)
            val passwordET: EditText = dialogView.findViewById(R.id.passwordET)
            val cancelBtn: Button = dialogView.findViewById(R.id.cancelBtn)
            val goBtn: Button = dialogView.findViewById(R.id.goBtn)
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
            builder.setCancelable(false)
            builder.setView(dialogView)
            val dialog: AlertDialog = builder.create()
            dialog.show()
            passwordET.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                }
            )
            cancelBtn.setOnClickListener { dialog.dismiss() }
            goBtn.setOnClickListener {
                // An empty field is not posted; the field gets a red stroke and a long toast
                // explains why.
                if (passwordET.text.toString().length > 0) {
                    val passwordString: String = passwordET.text.toString()
                    mAct.apiCoordinator.POST("https://api.appvendor.example/apps/pin/check/",
                        passwordString + "/" + "secretPin",
                        object : ReturnDelegate<String> {
                            override fun receive(value: String) {
                                if (value.contains("PIN verified")) {
                                    mAct.preferences.edit()
                                        .putString("secretPinString", passwordString).apply()
                                    dialog.dismiss()

                                    //we're good, click the secret page now
                                    mAct.runOnUiThread(Runnable {
                                        val actionRunner = ManifestActionRunner.getInstance(mAct)
                                        actionRunner.runFeature((mAct as ManifestActivity).manifest,
                                            secretFeature,
                                            OCVDialog.currentDialog)
                                    })
                                } else {
                                    mAct.displayToast("Access Denied: Incorrect Password")
                                }
                            }

                            override fun error(error: String) {
                                mAct.displayToast(error)
                            }
                        })
                } else {
                    passwordET.background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_grey_red_stroke)
                    Toast.makeText(requireContext(), "Oops! You left the password field blank...",  Toast.LENGTH_LONG).show()
                }
            }
        } else {
            // This branch is reached only if iconPress is called without "settingsIconFeature" in
            // the manifest.
            Toast.makeText(requireContext(), "Uh oh! It looks like the secret page hasn't been set correctly. Please contact support.", Toast.LENGTH_SHORT).show()

        }
    }



    companion object {
        @JvmStatic
        fun newInstance(args: OCVArgs, activity: CoordinatorActivity): BaseFragment {
            val settingsFragment: BaseFragment = SettingsFragment()
            settingsFragment.setCoordinatorAct(activity)
            val bundle = Bundle()
            bundle.putSerializable("args", args)
            settingsFragment.setArguments(bundle)
            return settingsFragment
        }
    }
}
