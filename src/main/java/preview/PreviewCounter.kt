package preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import java.io.IOException

object PreviewCounter {

    /**
     * Counts the number of preview variations for a given preview [PreviewParameterProvider].
     */
    @JvmStatic
    @Throws(IOException::class)
    fun PreviewParameterProvider<*>.countVariations(): Int = countValues(this)

    @JvmStatic
    @Throws(IOException::class)
    fun countValues(provider: PreviewParameterProvider<*>): Int = with(provider) {
        // Iterates the entire values sequence once, so an endless sequence never returns.
        values.count()
    }
}
