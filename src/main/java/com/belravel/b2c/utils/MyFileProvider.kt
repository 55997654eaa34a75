/*
 * An empty FileProvider subclass; all of its URI-sharing behaviour comes from FileProvider.
 */
package com.belravel.b2c.utils

import androidx.core.content.FileProvider

class MyFileProvider: FileProvider()
