package internal;

/**
 * Describes the method a function object stands for: its arity, owner class, name and JVM
 * signature (and flags), for logs and equality.
 */
public abstract class FunctionReference {

    public final int arity;
    public final Class<?> owner;
    public final String name;
    public final String signature;
    public final int flags;

    public FunctionReference(int arity, Class<?> owner, String name, String signature, int flags) {
        this.arity = arity;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    public int getArity() {
        return arity;
    }

    @Override
    public String toString() {
        return "function " + name + " (" + arity + " arguments)";
    }
}
