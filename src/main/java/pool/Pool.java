package pool;

/**
 * 对象池接口
 */
public interface Pool<T> {

    /**
     * 从池中获取一个对象
     * @return 返回的对象可能为空. 故当返回值为空时,需要创建一个类的实例
     */
    public T acquire();

    /**
     * 把一个对象放入对象池中
     * @return 若返回true,说明对象成功回收; 若返回false,则说明对象未被回收
     */
    public boolean release(T object);
}
