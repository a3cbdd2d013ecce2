/*
 * Pairs a language's display name with its short code.
 */
package com.model.language.entity

class Language(val name: String, val code: String)
