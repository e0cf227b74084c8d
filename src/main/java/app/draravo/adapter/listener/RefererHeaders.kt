/*
 * Supplies Glide with one fixed Referer header, held in an immutable single-entry map.
 */
package app.draravo.adapter.listener

import com.bumptech.glide.load.model.Headers
import java.util.Collections

object RefererHeaders : Headers {
    override fun getHeaders(): Map<String, String> {
        return Collections.singletonMap("Referer", "https://messenger.example/app/")
    }
}
