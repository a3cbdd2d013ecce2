/*
 * Declares an empty class with no members.
 */
package app.core.module.feature.cooling.config

class CoolingConfig
