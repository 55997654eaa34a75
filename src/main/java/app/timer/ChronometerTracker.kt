package app.timer

import android.content.SharedPreferences
import android.os.SystemClock
import android.widget.Chronometer

/**
 * Keeps one Chronometer's start time and state in SharedPreferences under keys suffixed with
 * identifier.
 */
class ChronometerTracker private constructor() {

    enum class TimerState {
        Running,
        Paused,
        Stopped,
    }

    lateinit var mChronometer: Chronometer;
    lateinit var identifier: String;
    private var baseTime = 0L;
    private var pausedTime = 0L;

    lateinit var sharedPreferences: SharedPreferences

    /**
     * Records the current elapsedRealtime as the base, so restarting always resets the count.
     */
    private fun saveBaseTime() {
        sharedPreferences
            .edit()
            .putLong("TimeBase" + identifier, SystemClock.elapsedRealtime())
            .apply()
    }

    // Sets the chronometer base from the stored base and paused times, then starts it
    private fun restore() {
        // With no stored base, the default is now, so the display starts near zero.
        baseTime = sharedPreferences.getLong("TimeBase" + identifier, SystemClock.elapsedRealtime())
        pausedTime = sharedPreferences.getLong("TimePaused" + identifier, 0)
        // Stored pause time pushes the base later, hiding that span: base 1000 plus paused 500
        // gives base 1500.
        mChronometer.base = baseTime + pausedTime
        mChronometer.start()
    }

    private fun saveState(chronometerState: TimerState) {
        sharedPreferences
            .edit()
            .putInt("ChronometerState" + identifier, chronometerState.ordinal)
            .apply()
    }

    fun start() {
        // restore runs after saveBaseTime, because apply updates the in-memory preferences at once
        // and restore reads them back.
        saveState(TimerState.Running)
        saveBaseTime()
        restore()

    }

    companion object {

        /**
         * Only way to build an instance; sets every lateinit field before start can be called.
         */
        fun create(
            chronometer: Chronometer,
            identifier: String,
            preferences: SharedPreferences
        ): ChronometerTracker {
            val timer = ChronometerTracker()
            timer.sharedPreferences = preferences

            timer.mChronometer = chronometer
            timer.identifier = identifier

            return timer

        }

    }
}
