/*
 * Keeps app-wide device state in one lazily created shared object: the activity, preferences, a
 * counter, the default screen size and boolean switches. It also offers helpers for pixel sizes,
 * file sizes, network type, dialogs and toasts. The helpers that touch the UI or system services
 * read context, so context must be assigned before any of them is called. getDataPath and
 * formatSize do not need it.
 */
package app.device

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Gravity
import android.widget.Toast
import app.storage.AppStorage
import com.dalroza.aosdown.MainActivity
import com.dalroza.aosdown.R

class DeviceHelper {
    /**
     * Declared lateinit, so reading it before assignment throws, which breaks every helper that
     * uses it.
     */
    lateinit var context: MainActivity
    @JvmField var preferences: SharedPreferences? = null
    var counter: Int = 0
    @JvmField var defaultWidth = 1080
    @JvmField var defaultHeight = 1920

    // flag: isTablet, flagG: mobileDataAllowed (confirmed), flagH: streamRequested,
    // flagI: userLogin (isLoggedIn), flagJ: useData (mobileDataCheck, networkAlert),
    // flagK: useKid (useSafetyKid), flagL: usePush
    @JvmField var flag = false
    @JvmField var flagG = false
    @JvmField var flagH = false
    @JvmField var flagI = false
    @JvmField var flagJ = false
    @JvmField var flagK = false
    @JvmField var flagL = false

    companion object {
        @JvmField var instance: DeviceHelper? = null

        @JvmStatic
        fun getInstance(): DeviceHelper {
            // The object is created on the first call and reused after that; assigning instance
            // replaces the object every caller gets.
            if (instance == null) instance = DeviceHelper()
            return instance!!
        }

        @JvmStatic
        fun getDataPath(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AppStorage.getInstance().downloadPath.toString()
        } else "${AppStorage.getInstance().downloadPath}/ToDisk"
    }



    fun getDp100Px(): Int {
        val scale = context.resources.displayMetrics.density // Dp to Pixel 계수
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. density 2.625 gives 262.5
        // + 0.5 = 263.
        return (100 * scale + 0.5f).toInt()
    }

    fun nextCounter(): Int {
        // Post-increment returns the current value, so the first call yields 0 and the next yields
        // 1.
        return counter++
    }

    fun formatSize(fileLength: Long): String {
        val u = longArrayOf(1099511627776L, 1073741824L, 1048576L, 1024L, 1L) // TB, GB, MB, KB, B
        val unit = arrayOf("TB", "GB", "MB", "KB", "B")
        var returnValue = "0B"
        // Units are scanned from largest to smallest and the first one not larger than the length
        // wins, e.g. 1536 gives 1536/1024 = "1.5 KB" and 500 gives "500.0 B"; zero or negative
        // lengths keep "0B".
        if (fileLength >= 1) for (i in u.indices) {
            if (fileLength >= u[i]) {
                returnValue = String.format("%.1f %s", (if (u[i] > 1) fileLength.toDouble() / u[i].toDouble() else fileLength.toDouble()), unit[i])
                break
            }
        }
        return returnValue
    }

    fun getNetworkType(): Int {
        // 1: Wi-Fi, 2: cellular or ethernet, 0: No connection
        val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: Network = connectivityManager.activeNetwork ?: return 0
        val capabilities: NetworkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return 0
        // Wi-Fi is tested first, so a network with both Wi-Fi and cellular transports reports 1.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 1
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return 2
        }
        return 0
    }

    fun showConfirmDialog(title: String, message: String, okLte: DialogInterface.OnClickListener, cancelLte: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(context, R.style.Theme_ToDisk)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("확인", okLte)
                .setNegativeButton("취소", cancelLte).show()
    }

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).apply { setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 300) }.show()
    }

}
