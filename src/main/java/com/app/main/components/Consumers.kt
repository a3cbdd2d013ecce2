/*
 * Two plain holders, each wrapping one value.
 */
package com.app.main.components

import generated.core.model.types.FragmentHolder
import generated.core.model.types.ProviderState

class FragmentHolderConsumer(val holder: FragmentHolder)

class ProviderStateConsumer(val state: ProviderState)
