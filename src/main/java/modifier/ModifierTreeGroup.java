/*
 * Adds nothing but its type; the constructor hands the modifiers straight to ModifierGroup.
 */
package modifier;

import java.util.List;

/**
 * A group of a modifier tree: modifiers that may each hold groups of their own (subGroups).
 */
public class ModifierTreeGroup extends ModifierGroup {

    public ModifierTreeGroup(List<Modifier> modifiers) {
        super(modifiers);
    }
}
