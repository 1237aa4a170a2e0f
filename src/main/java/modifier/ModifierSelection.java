/*
 * Describes one entry shown for a modifier group: the group key it belongs to, whether it is
 * selected, a label, and an optional quantity and price. The constructors cover a group with
 * nothing chosen, a labelled group entry, and a choice taken from a menu modifier or from a store
 * modifier.
 */
package modifier;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.store.network.dtos.MenuModifier;
import com.mirotra.customer.core.store.network.dtos.RelatedModifier;
import com.yumasoft.ypos.tashkent.customer.R;

import java.math.BigDecimal;

    public class ModifierSelection {
        public ModifierViewGroupKey option;
        public boolean selected;

        public String label;
        public boolean required;
        public Integer quantity;
        public BigDecimal price;
        public String productName;

        //group with no selection
        public ModifierSelection(ModifierViewGroupKey option) {
            this.option = option;
            // The label comes from the app's string resources, and this placeholder entry counts
            // as selected.
            this.label = Application.getInstance().getString(R.string.modifier_not_selected);
            selected = true;
        }

        public ModifierSelection(ModifierViewGroupKey option, String label, boolean required) {
            this.option = option;
            this.label = label;
            this.required = required;
            selected = true;
        }

        /**
         * Menu choice: option holds the group key rather than the item, and productName stays
         * null.
         */
        public ModifierSelection(MenuModifier option, ModifierViewGroupKey group, boolean selected) {
            this.option = group;
            this.selected = selected;
            this.label = option.name;
            this.quantity = option.quantity;
            this.price = option.price;
        }

        /**
         * Store choice: also keeps relatedModifierId in productName.
         */
        public ModifierSelection(RelatedModifier option, ModifierViewGroupKey group, boolean selected) {
            this.option = group;
            this.selected = selected;
            this.label = option.name;
            this.quantity = option.quantity;
            this.price = option.price;
            this.productName = option.relatedModifierId;
        }

    }
