/*
 * Holds an optional access token from a token reply.
 */
package com.auth.token.model

class TokenResponse(val access_token: String?)
