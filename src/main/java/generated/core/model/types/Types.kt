/*
 * FragmentHolder and ProviderState are empty Koin singletons; PowerValue wraps a PowerMode.
 */
package generated.core.model.types

import generated.core.model.types.power.PowerMode

class FragmentHolder

class ProviderState

class PowerValue(val mode: PowerMode)
