/*
 * Base class for DialogFragment dialogs; subclasses give a layout id and fill in their views
 * through initViews. onCreateView removes the title bar and saves the display metrics, onStart
 * makes the window background transparent and sets the window width from those metrics, and
 * onViewCreated passes the view to initViews. showDialog and dismiss share the shown flag and
 * guard it with the same lock. onSaveInstanceState uses reflection to read a field named
 * mFragments and to find its noteStateNotSaved method, and keeps both for later saves.
 */
package app.camera.permission

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class UpdateDialog : DialogFragment() {
    /**
     * Share of the screen width the window gets; 0 means wrap content. onStart sets it back to 1
     * before using it.
     */
    var widthRatio = 1f
    var displayMetrics: DisplayMetrics? = null
    var rootView: View? = null
    var width = 0
    val lock = Any()
    /**
     * Set after showDialog commits the add, and stays true if dismissAllowingStateLoss throws;
     * showDialog does not add the fragment while this is true.
     */
    var shown = false
    var fragments: Any? = null
    var noteStateNotSavedMethod: Method? = null
    val classNames = arrayOf("Activity", "FragmentActivity")

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            displayMetrics = activity!!.resources.displayMetrics
        }
        // A zero id counts as unset, so a subclass must return a real layout resource or view
        // creation throws.
        if (layoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // super runs first, and any exception from the reflection below is caught and ignored, so
        // a failed lookup does not stop the state save.
        try {
            // After a successful lookup, later saves reuse the cached object and method.
            if (noteStateNotSavedMethod != null && fragments != null) {
                noteStateNotSavedMethod!!.invoke(fragments)
            } else {
                // Walk up the class hierarchy until an Activity / FragmentActivity class is found
                var superclass: Class<*> = javaClass
                do {
                    superclass = superclass.superclass!!
                } while (classNames[0] != superclass.simpleName && classNames[1] != superclass.simpleName)
                var fragmentsField: Field? = null
                try {
                    fragmentsField = superclass.getDeclaredField("mFragments")
                    fragmentsField.isAccessible = true
                } finally {
                    superclass.superclass
                }
                fragments = fragmentsField!![this]
                noteStateNotSavedMethod =
                    if (fragments != null) findMethod(fragments!!, "noteStateNotSaved") else null
                if (noteStateNotSavedMethod != null) noteStateNotSavedMethod!!.invoke(fragments)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Searches declared methods, private ones included, from the instance's class upward, stopping
     * before Any; returns null if no class declares name with exactly these parameter types.
     */
    open fun findMethod(instance: Any, name: String, vararg args: Class<*>?): Method? {
        var clazz: Class<*>? = instance.javaClass
        while (clazz != Any::class.java) {
            try {
                return clazz!!.getDeclaredMethod(name, *args)
            } catch (e: Exception) {
                // try superClass
            }
            clazz = clazz!!.superclass
        }
        return null
    }

    abstract fun layoutId(): Int

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val window = dialog!!.window
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                widthRatio = 1f
                // Example: with widthPixels 1080 and ratio 1 the width is 1080; a ratio of 0.9
                // would give 972.
                width =
                    if (widthRatio == 0f) WindowManager.LayoutParams.WRAP_CONTENT else (displayMetrics!!.widthPixels * widthRatio).toInt()
                val attributes = window.attributes
                attributes.width = width
                window.attributes = attributes
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view, savedInstanceState)
        this.rootView = view
    }

    abstract fun initViews(view: View, savedInstanceState: Bundle?)
    /**
     * Allowing state loss lets the dismiss run even after state has been saved.
     */
    override fun dismiss() {
        synchronized(lock) {
            shown = try {
                super.dismissAllowingStateLoss()
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    /**
     * Removes any fragment found under this fragment's tag and commits a removal of this fragment.
     * Then, unless shown is set, it dismisses the fragment if it is still added and adds it again
     * with container id 0 and the tag BaseDialogFragment.
     */
    fun showDialog(manager: FragmentManager) {
        val ft = manager.beginTransaction()
        val prev = manager.findFragmentByTag(this.tag)
        if (null != prev)
            ft.remove(prev)
        // Throws IllegalStateException when the manager does not allow back stack entries for this
        // transaction.
        if (!ft.isAddToBackStackAllowed) {
            throw IllegalStateException(
                "This FragmentTransaction is not allowed to be added to the back stack."
            )
        }
        ft.addToBackStack(null)
        this.isCancelable = isCancelable
        synchronized(lock) {
            val ft = manager.beginTransaction()
            ft.remove(this)
            ft.commit()

            //这里进行判断，如果没有显示，并且fragment已经在activity当中显示了，那么就调用dismiss

            if (!shown) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val fragmentTransaction = manager.beginTransaction()
                        fragmentTransaction.add(0, this, "BaseDialogFragment")
                        fragmentTransaction.commit()
                        shown = true
                    }
                } catch (e: Exception) {
                    // Clearing the flag after a failed dismiss or add lets a later call try again.
                    shown = false
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
