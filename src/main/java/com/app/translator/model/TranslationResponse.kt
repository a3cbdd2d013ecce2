/*
 * Holds one optional pasteImg value.
 */
package com.app.translator.model

class TranslationResponse(val pasteImg: String?)
