package com.zensania.cpplanner.adapters;

/**
 * Declares no members and has no behaviour.
 */
public class PromotionalMaterialAdapter {
}
