/*
 * Keeps a key-value state map that is written into a Bundle when its SavedStateProvider is asked
 * to save. Before bundling, the provider copies each stateFlows entry's current value and each
 * nested provider's output into the map through set. set also pushes the value to any liveData or
 * stateFlows entry under the same key.
 */
package app.state

import A1.j_2
import C7.l_2
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.savedstate.SavedStateRegistry

class SavedStateHolder(initialState: Map<String, Any?> = emptyMap<String, Any?>()) {
    private val state: MutableMap<String, Any?> = initialState.toMutableMap()
    private val providers: MutableMap<String, SavedStateRegistry.SavedStateProvider> = mutableMapOf()
    private val liveData: MutableMap<String, l_2<Any?>> = mutableMapOf()
    private val stateFlows: MutableMap<String, l_2<Any?>> = mutableMapOf()
    private val savedStateProvider: SavedStateRegistry.SavedStateProvider

    init {
        this.savedStateProvider =
            SavedStateRegistry.SavedStateProvider(fun(): Bundle {
                // Flows are copied before nested providers, so if both use one key, the provider's
                // saved output is the value that ends up bundled.
                stateFlows.toMap().forEach { (k, v) -> set(k, v.value) }
                providers.toMap()
                    .forEach { (k, v) -> set(k, v.saveState()) }

                // bundleOf picks a Bundle type for each value and throws for a value type it
                // cannot store.
                return bundleOf(*state.map { it.key to it.value }.toTypedArray()).also {
                    j_2.a(it)
                }
            })
    }

    fun getSavedStateProvider(): SavedStateRegistry.SavedStateProvider {
        return savedStateProvider
    }

    operator fun <T> set(key: String, value: T) {
        state.put(key, value)
        liveData.get(key)?.value = value
        stateFlows.get(key)?.value = value
    }
}
