/*
 * An unchecked exception whose message can be a pattern, filled in with arguments supplied later
 * through withArguments. getMessage returns the raw message while there are no arguments.
 * Otherwise it passes the message and the arguments, copied into an array, to
 * MessageFormatter.format.
 */
package formatting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.MessageFormatter;

public class FormattedException extends RuntimeException {

    public List<Object> arguments;

    public FormattedException(String reason) {
        super(reason);
    }

    public Object[] toArgArray() {
        // Requires withArguments to have run; until then arguments is null.
        Object[] ans = new Object[this.arguments.size()];

        for(int i = 0; i < this.arguments.size(); ++i) {
            ans[i] = this.arguments.get(i);
        }

        return ans;
    }

    @Override
    public String getMessage() {
        return this.arguments == null || this.arguments.size() == 0 ? super.getMessage() : MessageFormatter.format(super.getMessage(), this.toArgArray());
    }

    public FormattedException withArguments(Object... arguments) {
        // Each call replaces the earlier arguments rather than adding to them.
        Collections.addAll(this.arguments = new ArrayList<>(), arguments);
        return this;
    }

    public FormattedException(String message, Throwable cause) {
        super(message, cause);
    }
}
