package com.lib.wd.bean

import android.widget.ImageView

//语音文件读取
data class VoiceReadBean(
    var view: ImageView?,
    var audioUrl: String,
): BaseBean()
