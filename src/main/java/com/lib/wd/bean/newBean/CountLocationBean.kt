package com.lib.wd.bean.newBean

import java.io.Serializable

/**
 * A box in image pixels: top-left point, width and height.
 */
data class CountLocationBean(
    var point: Point = Point(),
    var width: Float = 0f,
    var height: Float = 0f,
) : Serializable {
    /**
     * Top-left corner of the box; the defaults put it at the image origin.
     */
    data class Point(var x: Float = 0f, var y: Float = 0f) : Serializable
}
