package com.belvebex.library.json.converter;

/**
 * Declares no members, fields or methods, so instances carry no state or behaviour.
 */
class JsonTokenSwitchMapA {

}
