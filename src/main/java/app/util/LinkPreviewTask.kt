/*
 * Builds a link preview off the main thread: doInBackground fetches the page with Jsoup and
 * fillPreview reads url, image, title and description from meta tags. Fields still empty then fall
 * back to the HTML title, the first img element and the document location's host. onPostExecute
 * hands the result, or null on failure, to the PreviewCallback.
 */
package app.util

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.norsalor.altmessenger.data.entity.MessageLinkPreview
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern
import org.jsoup.nodes.Document

class LinkPreviewTask(var listener: PreviewCallback) :
    AsyncTask<String?, Void?, MessageLinkPreview?>() {
    val logTag = "ReadUrlMetaData"

    fun fillPreview(document: Document, preview: MessageLinkPreview) {
        val metaDataText = document.html()
        val whiteSpaceText: String = trimWhitespace(metaDataText)
        val metaTags: MutableList<String> = ArrayList()
        // Runs the regex over the collapsed HTML text; group 1 is everything between <meta and the
        // next >, and a match needs a space directly before <meta.
        val matcher = Pattern.compile(metaTagPattern).matcher(whiteSpaceText)
        while (matcher.find()) {
            metaTags.add(trimWhitespace(matcher.group(1)))
        }
        for (tag in metaTags) {
            // Keys are matched on a lowercased copy, but content is extracted from the original
            // tag, so its case is kept. A later tag for the same field overwrites an earlier one,
            // and a tag matching several keys fills only the first branch in the order url, image,
            // title, description.
            val metaTag = tag.lowercase(Locale.getDefault())
            Log.i("match", metaTag)
            if (metaTag.contains("property=\"og:url\"") || metaTag.contains("property='og:url'") ||
                metaTag.contains("name=\"url\"") || metaTag.contains("name='url'")
            ) {
                Log.i(logTag, "TAG + $tag Getting url from Meta Tags")
                preview.linkHostName = extractMetaContent(tag)
            } else if (metaTag.contains("property=\"og:image\"") || metaTag.contains("property='og:image'") ||
                metaTag.contains("name=\"image\"") || metaTag.contains("name='image'")
            ) {
                Log.i(logTag, "Tag: $tag Getting image from Meta Tags")
                preview.linkIconUrl = extractMetaContent(tag)
            } else if (metaTag.contains("property=\"og:title\"") || metaTag.contains("property='og:title'") ||
                metaTag.contains("name=\"title\"") || metaTag.contains("name='title'")
            ) {
                Log.i(logTag, "TAG + $tag Getting TITLE from Meta Tags")
                preview.linkTitle = extractMetaContent(tag)
            } else if (metaTag.contains("property=\"og:description\"") || metaTag.contains("property='og:description'") ||
                metaTag.contains("name=\"description\"") || metaTag.contains("name='description'")
            ) {
                Log.i(logTag, "Tag: $tag" + "+Getting Description from Meta Tags")
                preview.linkDesc = extractMetaContent(tag)
            }
        }

        // For the title, let's start analyzing the HTML title tag.
        if (TextUtils.isEmpty(preview.linkTitle)) {
            // Uses the inner HTML of the first title element, or an empty string when the page has
            // none.
            preview.linkTitle = document.select("title").firstOrNull()?.html() ?: ""
        }

        // For the image, we start to check every image we can find
        // inside the HTML page.
        if (TextUtils.isEmpty(preview.linkIconUrl)) {
            Log.i(logTag, "Getting image from abs:src method")
            val imageMeta: MutableList<String> = ArrayList()
            // Takes the first element carrying a src attribute that is an img; absUrl resolves it
            // against the page's base URL.
            for (imageTag in document.select("[src]")) {
                if (imageTag.tagName().equals("img", ignoreCase = true)) {
                    // Retrive only the first image found
                    imageMeta.add(imageTag.absUrl("src"))
                    break
                }
            }
            // Check if images are available
            if (imageMeta.size > 0) {
                preview.linkIconUrl = imageMeta[0]
            }
        }

        // Then, try to extract the host url.
        if (TextUtils.isEmpty(preview.linkHostName)) {
            val locationUrl = document.location()
            Log.i(logTag, "document.location(): $locationUrl")
            try {
                val url = URL(locationUrl)
                var hostname = url.host
                if (!TextUtils.isEmpty(hostname)) {
                    if (!hostname.lowercase(Locale.getDefault()).startsWith("www.")) {
                        hostname = "www.$hostname"
                    }
                }
                preview.linkHostName = hostname
            } catch (e: Exception) {
                e.printStackTrace()
                preview.linkHostName = locationUrl
            }
        }
    }

    val metaTagPattern = " <meta(.*?)>"

    /**
     * Captures only double-quoted content values; a single-quoted content attribute yields no
     * match, so extractMetaContent returns an empty string.
     */
    val contentPattern = "content=\"(.*?)\""
    fun extractMetaContent(content: String): String {
        val pattern = Pattern.compile(contentPattern)
        val matcher = pattern.matcher(content)
        val extracted: String = if (matcher.find()) {
            matcher.group(1)
        } else {
            ""
        }
        return trimWhitespace(extracted)
    }

    fun trimWhitespace(content: String): String {
        Log.i(logTag, "replaceWhiteCharacters(): content is $content")

        // Replete the normal whitespaces (asciiCode='20')
        var onlyEmpty = content.replace("\\s+".toRegex(), " ")
        onlyEmpty = onlyEmpty.replace("\n", " ")
        onlyEmpty = onlyEmpty.replace("\r".toRegex(), " ")
        // Strips leading and trailing characters at or below space: st advances past the leading
        // ones, then off steps back from the end. For " a b ", len is 5, st stops at 1, off
        // becomes -1, and the result is subSequence(1, 4) = "a b"; an all-space string ends with
        // st equal to len and returns empty.
        val len = onlyEmpty.length
        var st = 0
        var off = 0
        var firstTime = false
        while (st <= len - 1 + off) {
            val index: Int = if (firstTime) len - 1 + off else st
            val check = onlyEmpty[index] <= ' '
            if (!firstTime) {
                if (check) {
                    st++
                } else {
                    firstTime = true
                }
            } else if (check) {
                off--
            } else {
                break
            }
        }
        return onlyEmpty.subSequence(st, len + off).toString()
    }

    override fun doInBackground(vararg params: String?): MessageLinkPreview? {
        // Only the first parameter is used; with none, the task returns null at once.
        if (params.isEmpty()) return null

        try {
            val url: String? = params[0]
            Log.i(logTag, "Url is: $url")
            val request = org.jsoup.Jsoup.connect(url)
            request.userAgent("Mozilla")
            val document: Document = request.get()
            val messageLinkPreview = MessageLinkPreview()
            messageLinkPreview.linkPreviewShownOnUrl = url
            fillPreview(document, messageLinkPreview)
            return messageLinkPreview
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Runs on the main thread after doInBackground and always calls the listener, passing null
     * when fetching failed.
     */
    override fun onPostExecute(messageLinkPrewiew: MessageLinkPreview?) {
        super.onPostExecute(messageLinkPrewiew)
        Log.i(logTag, "onPostExecute()")
        if (messageLinkPrewiew != null) {
            Log.i(logTag, messageLinkPrewiew.toString())
        }
        listener.onPreviewReady(messageLinkPrewiew)
    }

    interface PreviewCallback {
        fun onPreviewReady(messageLinkPreview: MessageLinkPreview?)
    }

}
