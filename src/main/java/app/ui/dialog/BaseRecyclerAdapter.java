/*
 * Base RecyclerView adapter that builds each item's holder by reflection from the holder type
 * named in the subclass's generic declaration. onCreateViewHolder takes the context and inflater
 * from the parent, resolves the layout through getItemLayoutId, inflates it and creates the
 * holder. If no holder type is found or its constructor fails, a plain ViewHolder is used.
 * Subclasses supply getDefaultLayoutId and bindItem, and may override getItemLayoutOverride per
 * view type and onViewHolderCreated.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.wd.bean.BaseBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRecyclerAdapter<K extends ViewHolder> extends RecyclerView.Adapter<K> {
    public Context context;
    public LayoutInflater inflater;
    public ItemClickListener onItemClickListener;

    public interface ItemClickListener {
        public void onItemClick(BaseBean item);
    }

    public BaseRecyclerAdapter() {
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context and inflater are taken from the parent on every call, so inflateItem and
        // getStringRes rely on at least one onCreateViewHolder having run.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);

        K holder = createHolder(parent, viewType);

        holder.bindAdapter(this);

        onViewHolderCreated(holder);

        return holder;
    }

    public K createHolder(ViewGroup parent, int viewType) {
        return createHolderForLayout(parent, getItemLayoutId(viewType));
    }

    public K createHolderForLayout(ViewGroup parent, int layout) {
        return createHolderForView(inflateItem(layout, parent));
    }

    public View inflateItem(int layout, ViewGroup parent) {
        return inflater.inflate(layout, parent, false);
    }

    public K createHolderForView(View itemView) {
        K holder = null;
        Class holderClass = null;
        // Walk up the class hierarchy until a holder type argument is found.
        for (Class klass = getClass(); holderClass == null && klass != null; klass = klass.getSuperclass()) {
            holderClass = findViewHolderClass(klass);
        }
        // Reached, for example, when a subclass leaves K as a type variable, since
        // findViewHolderClass skips type variables.
        if (holderClass == null) {
            holder = (K) new ViewHolder(itemView);
        } else {
            holder = newViewHolderInstance(holderClass, itemView);
        }
        // Reached when the constructor lookup or call failed and newViewHolderInstance returned
        // null.
        if (holder == null) {
            holder = (K) new ViewHolder(itemView);
        }

        return holder;
    }

    @SuppressWarnings({"unchecked", "DuplicateThrows"})
    public final K newViewHolderInstance(Class holderClass, View itemView) {
        Constructor boundConstructor;
        try {
            // Inner (non-static) holder classes need the adapter as their outer instance.
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                boundConstructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                boundConstructor.setAccessible(true);
                return (K) boundConstructor.newInstance(this, itemView);
            } else {
                // Static or top-level holders need a constructor taking just a View; setAccessible
                // lets private ones be used.
                boundConstructor = holderClass.getDeclaredConstructor(View.class);
                boundConstructor.setAccessible(true);
                return (K) boundConstructor.newInstance(itemView);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Each of the four caught reflection failures is logged, and null sends the caller to its
        // fallback.
        return null;
    }

    /**
     * Looks only at klass's direct generic superclass and returns the first type argument that is
     * a ViewHolder class or a parameterized ViewHolder.
     */
    public final Class findViewHolderClass(Class klass) {
        Class holderClass = null;

        Type genericSuperclass = klass.getGenericSuperclass();
        if (genericSuperclass instanceof ParameterizedType) {
            for (Type type : ((ParameterizedType) genericSuperclass).getActualTypeArguments()) {
                if (type instanceof Class) {
                    if (ViewHolder.class.isAssignableFrom((Class) type)) {
                        holderClass = (Class) type;
                        break;
                    }
                } else if (type instanceof ParameterizedType) {
                    Type rawType = ((ParameterizedType) type).getRawType();
                    if (rawType instanceof Class) {
                        if (ViewHolder.class.isAssignableFrom((Class) rawType)) {
                            holderClass = (Class) rawType;
                            break;
                        }
                    }
                }
            }
        }

        return holderClass;
    }

    public int getItemLayoutId(int viewType) {
        int id = getItemLayoutOverride(viewType);
        // Only positive ids count as an override, so the default -1 selects getDefaultLayoutId.
        if (id > 0) {
            return id;
        }
        return getDefaultLayoutId();
    }

    public int getItemLayoutOverride(int viewType) {
        return -1;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        bindItem(holder, position);
    }

    public abstract int getDefaultLayoutId();

    public abstract void bindItem(K holder, int position);

    public void onViewHolderCreated(K holder) {
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns an empty string until the first holder is created and a context has been captured.
     */
    public final String getStringRes(int id) {
        if (context != null) {
            return context.getString(id);
        }
        return "";
    }

}
