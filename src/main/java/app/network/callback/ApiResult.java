/*
 * An empty generic base type with no members or state.
 */
package app.network.callback;

public abstract class ApiResult<T>{

}
