/*
 * Headless fragment that asks for permissions and emits one result per subscription. Subscribing
 * adds it to the owner activity and starts the request. The callback removes it again and emits
 * whether every permission was granted, with the names joined by commas.
 */
package app.util.permission

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PermissionRequester() : Fragment() {
    private var owner: FragmentActivity? = null
    private val results = PublishSubject.create<PermissionResult>()

    constructor(activity: FragmentActivity) : this() {
        owner = activity
    }

    fun request(permissions: Array<out String>): Observable<PermissionResult> = results.take(1).doOnSubscribe {
        // This needs the activity constructor: an instance made without it has no owner and throws
        // here.
        owner!!.supportFragmentManager.beginTransaction().add(this, TAG.toString()).commitNow()
        requestPermissions(permissions, 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        // An empty result array counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        results.onNext(PermissionResult(permissions.joinToString(), granted))
    }

    companion object {
        val TAG: Any = PermissionRequester::class.java.name
    }
}
