/*
 * Declares an empty public class with no declared fields or methods.
 */
package torlavo;

public class _com_renrafen_vending_ui_update_user_pin_code_update_pin_screen_UpdateUserPinFragment_GeneratedInjector {
}
