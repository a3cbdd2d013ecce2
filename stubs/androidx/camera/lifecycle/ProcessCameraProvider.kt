// Stand-in for CameraX's ProcessCameraProvider (not served): binds use cases to the stand-in camera; a plain future.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

class ProcessCameraProvider private constructor() {
    private val bound = ArrayList<UseCase>()

    /**
     * Ignores owner, so use cases stay bound until unbindAll; CameraX ties them to the owner's
     * lifecycle.
     */
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?) {
        for (useCase in useCases.filterNotNull()) {
            bound.add(useCase)
            useCase.camera = selector
        }
    }

    fun unbindAll() {
        bound.forEach { it.camera = null }
        bound.clear()
    }

    class Future(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
        fun get(): ProcessCameraProvider = provider
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context) = Future(instance)
    }
}
