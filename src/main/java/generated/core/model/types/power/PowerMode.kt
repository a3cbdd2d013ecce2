/*
 * Member-less class that appModule registers as a Koin singleton.
 */
package generated.core.model.types.power

class PowerMode
