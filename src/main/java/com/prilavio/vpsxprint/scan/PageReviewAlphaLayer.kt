/*
 * Sets a graphics layer's opacity to 0.9 when used as a layer-configuring lambda.
 */
package com.prilavio.vpsxprint.scan

import androidx.compose.ui.graphics.GraphicsLayerScope

internal object PageReviewAlphaLayer : (GraphicsLayerScope) -> Unit {

    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = 0.9f
    }
}
