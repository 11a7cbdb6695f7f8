package com.norvivex.xs.bean

class RegisterResp : Base()
