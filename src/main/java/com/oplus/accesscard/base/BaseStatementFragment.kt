/*
 * Statement screen whose text comes from HTML asset files. addHtmlPreference creates an
 * HtmlTextListPreference in the given category. It fills the preference with the named files, read
 * and joined in list order, then parsed with Html.fromHtml and an HtmlTagHandler. This fragment is
 * the tag handler's listener, so link clicks come back through onLinkClicked. Subclasses supply
 * only the list of asset names.
 */
package com.oplus.accesscard.base

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.oplus.accesscard.html.HtmlTextListPreference
import com.oplus.common.R
import darkmode.DarkModeUtil
import htmltext.BytesDecoder
import htmltext.HtmlTagHandler

abstract class BaseStatementFragment : BasePreferenceListFragment(), HtmlTagHandler.Listener {

    abstract val htmlFiles: List<String>

    override fun onLinkClicked(context: Context, code: Int, extra: String?) {

    }

    override fun addHtmlPreference(category: COUIPreferenceCategory) {
        // The preference is added to the category before its text is set.
        val preference = HtmlTextListPreference(requireContext(), null)
        category.addPreference(preference)
        preference.textList = buildHtmlText(htmlFiles)
    }

    private fun buildHtmlText(htmlFiles: List<String>?): SpannableStringBuilder? {
        // A null file list leaves the preference text null.
        if (htmlFiles == null) {
            return null
        }
        val htmlData = readHtmlFiles(htmlFiles)
        val handler = HtmlTagHandler(requireActivity())
        handler.setListener(this)
        // Flags 0 selects legacy parsing mode, and no image getter is passed.
        val spanned = Html.fromHtml(htmlData, 0, null, handler)
        return SpannableStringBuilder(spanned)
    }

    private fun readHtmlFiles(fileNames: List<String>): String {
        val stringBuilder = StringBuilder()
        // Assets are opened through the application context, not the fragment's context.
        val appContext = AppContextHolder.getAppContext().applicationContext
        fileNames.forEach {
            // Each asset stream is closed by use, even when reading throws.
            appContext.assets.open(it).use { inputStream ->
                val data = ByteArray(inputStream.available())
                val dataSize: Int = inputStream.read(data)
                // A read of zero bytes adds nothing for that file.
                if (dataSize > 0) {
                    val content = BytesDecoder(106, data).decode()
                    stringBuilder.append(content)
                }
            }
        }
        return stringBuilder.toString()
    }


    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView? {
        // Inflates the HTML list layout. Unlike the base class, this returns null when the root is
        // not a COUIRecyclerView.
        val view =
                inflater.inflate(R.layout.preference_html_recyclerview, parent, false)
        val recyclerView = view as? COUIRecyclerView
        recyclerView?.setEnablePointerDownAction(false)
        recyclerView?.setLayoutManager(onCreateLayoutManager())
        DarkModeUtil.applyDarkMode(recyclerView, false)
        return recyclerView
    }

}
