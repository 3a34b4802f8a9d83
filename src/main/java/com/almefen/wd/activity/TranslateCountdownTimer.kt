/*
 * Enforces the recording time limit for VoiceTranslateActivity. Each tick rewrites the prompt with
 * the recording side's language and the seconds left, and the finish hands control back to the
 * activity.
 */
package com.almefen.wd.activity

import android.os.CountDownTimer
import android.widget.TextView
import com.almefen.wd.R

class TranslateCountdownTimer(
    interval: Long,
    private val activity: VoiceTranslateActivity,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, interval) {
    
    override fun onFinish() {
        activity.onCountdownFinished()
    }
    
    override fun onTick(millisUntilFinished: Long) {
        // Integer division rounds down, so 14999 ms shows as 14s.
        val remain = millisUntilFinished / 1000
        val target = if (activity.isToTranslating) activity.toLanguage else activity.fromLanguage
        activity.findViewById<TextView>(R.id.tv_translate_content).text = 
            "请说${target.name} (${remain}s)"
    }
}
