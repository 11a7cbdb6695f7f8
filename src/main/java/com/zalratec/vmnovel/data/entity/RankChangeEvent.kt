/*
 * Defines a stateless class whose instances carry no data, only their type.
 */
package com.zalratec.vmnovel.data.entity

class RankChangeEvent {
}
