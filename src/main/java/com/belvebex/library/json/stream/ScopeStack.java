/*
 * A growable, array-backed stack of Scope values that starts with EMPTY_DOCUMENT at the bottom;
 * peek and replaceTop work on the top entry, and close collapses the stack to one CLOSED entry.
 */
package com.belvebex.library.json.stream;

class ScopeStack {

    public enum Scope {
        /**
         * 空数组
         */
        EMPTY_ARRAY,

        // 含有元素的数组
        NONEMPTY_ARRAY,

        // 空对象
        EMPTY_OBJECT,

        // 存在名字
        DANGLING_NAME,

        // 包含元素的对象
        NONEMPTY_OBJECT,

        // 空文档
        EMPTY_DOCUMENT,

        // 包含元素的文档
        NONEMPTY_DOCUMENT,

        // 关闭
        CLOSED,
    }

    // 空间设置
    private Scope[] scopes = new Scope[32];

    // 当前大小
    private int size = 0;

    ScopeStack() {
        // Seeding the bottom entry lets peek work before any push.
        scopes[size++] = Scope.EMPTY_DOCUMENT;
    }

    public Scope peek() {
        // Needs size of at least one, otherwise the index is -1.
        return scopes[size - 1];
    }

    public void replaceTop(Scope topOfStack) {
        scopes[size - 1] = topOfStack;
    }

    public Scope pop() {
        Scope scope = scopes[size - 1];
        size --;
        return scope;
    }

    public void push(Scope newTop) {
      if (size == scopes.length) {
        // Doubles the capacity, so the 33rd push grows the array from 32 to 64.
        Scope[] newStack = new Scope[size * 2];
        System.arraycopy(scopes, 0, newStack, 0, size);
        this.scopes = newStack;
      }
      scopes[size++] = newTop;
    }

    public void close() {
        // Only resets size, so old entries above index 0 stay until later pushes overwrite them.
        size = 1;
        scopes[0] = Scope.CLOSED;
    }
}
