/*
 * Package-private handler that inherits all its behaviour from BaseQueryHandler unchanged.
 */
package com.renletro.framework.commonquery.exe;

final class DefaultQueryHandler extends com.renletro.framework.commonquery.exe.BaseQueryHandler {
}
