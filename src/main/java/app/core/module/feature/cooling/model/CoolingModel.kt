/*
 * Declares two empty interfaces and an empty class.
 */
package app.core.module.feature.cooling.model

interface CoolingObserver

interface CoolingTarget

class CoolingState
