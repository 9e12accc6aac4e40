package com.premierbet.domain

interface ConfigRepository {

    companion object {
        /**
         * The config API answered 403: the app isn't offered in the user's country.
         */
        class AccessDeniedException : Exception("Access denied")
    }
}
